/*
 * Meaning parser for text that is already a complete HTML page: the text passes through unchanged,
 * with its own style sheet name and an @font-face rule pointing at the given font file.
 */
package com.cylazo.sec.lookup.dictionary.view.webview.parser;

import android.content.Context;

public class MeanParser3DB implements MeanParserInterface {

    private final static String CSS_FILENAME = "mireza3_default.css";
    private static final String FONTFACE_CSS_TAG_FORMAT = "@font-face { font-family: 'MireZaFnt3'; src: url('file://%s'); font-weight: normal; font-style: normal;}";

    @Override
    public String getFontFaceCSSFormat(String fontFilePath) {
        return String.format(MeanParser3DB.FONTFACE_CSS_TAG_FORMAT, fontFilePath);
    }

    @Override
    public String getCSSFileName() {
        return CSS_FILENAME;
    }

    @Override
    public String getFullMeaning(Context context, String text, String encoding) {
        return text;
    }

}
