/*
 * Provides a WebView subclass whose two constructors pass the context and attributes straight to
 * WebView.
 */
package com.cylazo.sec.lookup.dictionary.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BaseWebView extends WebView {
    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initSettings() {
        setLongClickable(false);
    }

}
