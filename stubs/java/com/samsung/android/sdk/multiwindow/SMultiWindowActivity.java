/*
 * Stand-in for the device maker's multi-window SDK, which no registry serves. It holds only what
 * view/base/BaseActivity names: the field type and its StateChangeListener. It does nothing.
 */
package com.samsung.android.sdk.multiwindow;

import android.graphics.Rect;

public class SMultiWindowActivity {

    public interface StateChangeListener {
        void onModeChanged(boolean isMultiWindow);

        void onZoneChanged(int zone);

        void onSizeChanged(Rect rect);
    }
}
