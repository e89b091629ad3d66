/*
 * Meaning parser for HTML fragments: getFullMeaning loads the page template from assets in the
 * requested encoding and inserts the text at the contents tag.
 */
package com.cylazo.sec.lookup.dictionary.view.webview.parser;

import android.content.Context;

import com.cylazo.sec.lookup.dictionary.CommonUtils.FileManager;

public class MeanParser4DB implements MeanParserInterface {

    private final static String CSS_FILENAME = "layout_newace.css";
    private final static String HTML_FILEPATH = "mireza4/html/meaning.html";

    private static final String HTML_TAG = "#####CONTENTS#####";
    private static final String FONTFACE_CSS_TAG_FORMAT = "@font-face { font-family: 'newace_cylazo'; src: url('file://%s'); }";

    @Override
    public String getFontFaceCSSFormat(String fontFilePath) {
        return String.format(MeanParser4DB.FONTFACE_CSS_TAG_FORMAT, fontFilePath);
    }

    @Override
    public String getCSSFileName() {
        return CSS_FILENAME;
    }

    @Override
    public String getFullMeaning(Context context, String text, String encoding) {
        StringBuilder htmlBuilder = new StringBuilder();
        FileManager.assetFileToStringBuilder(htmlBuilder, HTML_FILEPATH, encoding);
        replaceTag(HTML_TAG, text, htmlBuilder);
        // If the template reads as empty, the text is dropped and an empty string is returned.
        return htmlBuilder.toString();
    }

    private void replaceTag(String tag, String replace, StringBuilder builder) {
        if (tag != null && replace != null && builder != null && builder.length() != 0) {
            int start = builder.indexOf(tag);
            // Only the first occurrence is replaced, and only when it starts after index 0; a
            // missing tag leaves the template unchanged.
            if (start > 0) {
                builder.replace(start, start + tag.length(), replace);
            }
        }
    }

}
