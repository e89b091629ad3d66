/*
 * Contract for meaning parsers: style sheet name, @font-face rule for a font path, full page HTML.
 */
package com.cylazo.sec.lookup.dictionary.view.webview.parser;

import android.content.Context;

public interface MeanParserInterface {
    public String getFontFaceCSSFormat(String fontFilePath);
    public String getCSSFileName();
    public String getFullMeaning(Context context, String text, String encoding);
}
