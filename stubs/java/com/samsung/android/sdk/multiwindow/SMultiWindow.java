/*
 * Stand-in for the device maker's multi-window SDK, which no registry serves. It holds only what
 * view/base/BaseActivity names: the type of its mMultiWindow field. It does nothing.
 */
package com.samsung.android.sdk.multiwindow;

public class SMultiWindow {
}
