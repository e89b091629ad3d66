/*
 * Declares a single no-argument, no-result callback for listeners of dictionary-list changes.
 */
package com.cylazo.sec.lookup.dictionary.core;

public interface OnChangeDictCallBack {
    void onChangeDictList();
}
