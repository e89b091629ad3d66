/*
 * Produces the final HTML shown for a dictionary meaning. init gathers the style sheet names of
 * both parsers that exist as assets and hands them to CSSManager, which writes the local copies.
 * parseMeaning picks a parser by whether the text is already a full HTML page and lets it build
 * the page. It then fills or strips template tags: the font-size rule becomes the parser's
 * @font-face rule, the layout tag becomes the style sheet path, and the remaining tags are
 * removed.
 */
package com.cylazo.sec.lookup.dictionary.view.webview.parser;

import android.content.Context;

import com.cylazo.sec.lookup.dictionary.view.webview.CSSManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class MeanParser {

    private static MeanParser mInstance = null;

    private MeanParserInterface meanParser3 = new MeanParser3DB();
    private MeanParserInterface meanParser4 = new MeanParser4DB();

    private static final String TAG = MeanParser.class.getSimpleName();
    private static final String EXAMPLE_BULLET_TAG = "\uD83D\uDD09";
    private static final String EXAMPLE_BULLET_TAG_FORMAT = String.format("%c", 0x25AA);
    private static final String CSS_TAG = "###LAYOUT###";
    private static final String ORIGINAL_CSS_TAG = "(body \\{ font-size: ###FONT_SIZE###pt; \\})";
    private static final String JAVASCRIPT_TAG = "###JAVASCRIPT_CODE###";
    private static final String ADD_BUTTON_TAG = "###ADD_BUTTON###";
    private static final String TTS_TAG = "###TTS###";
    private static final String FONT_SIZE_TAG = "style=\"font-size:#####FONTSIZE#####px\"";
    private static final String HTML_START_TAG = "<!DOCTYPE html";
    protected static final String ENCODE_UTF8 = "utf-8";
    protected static final String ENCODE_UNICODE = "UTF-16";

    public static MeanParser getInstance() {
        if (mInstance == null) {
            mInstance = new MeanParser();
        }
        return mInstance;
    }

    public void init() {
        Set<String> cssFileSet = new LinkedHashSet<String>();

        String cssFileName = meanParser3.getCSSFileName();
        if (CSSManager.getInstance().isExistCssFileInAsset(cssFileName))
            cssFileSet.add(cssFileName);

        cssFileName = meanParser4.getCSSFileName();
        if (CSSManager.getInstance().isExistCssFileInAsset(cssFileName))
            cssFileSet.add(cssFileName);

        // With no style sheet found in assets, CSSManager is not called.
        if (cssFileSet.size() > 0) {
            CSSManager.getInstance().initializeCssFile(cssFileSet);
        }
    }

    public String parseMeaning(Context context, String strMeaning, String fontFilePath) {

        // Null input is returned as null; an empty string still goes through MeanParser4DB.
        if (strMeaning == null) {
            return strMeaning;
        }

        MeanParserInterface currentMeanParser = getCurrentMeanParser(strMeaning);
        String parsedMeaning = currentMeanParser.getFullMeaning(context, strMeaning, ENCODE_UTF8);

        String fontFaceCSSFormat = currentMeanParser.getFontFaceCSSFormat(fontFilePath);
        if (null != fontFaceCSSFormat) {
            parsedMeaning = parsedMeaning.replaceAll(ORIGINAL_CSS_TAG, fontFaceCSSFormat);
        }

        // Points the style sheet link at the copy CSSManager wrote, as a relative path like
        // ./layout_newace.css.
        parsedMeaning = parsedMeaning.replaceAll(CSS_TAG, "./" + currentMeanParser.getCSSFileName());

        // Swaps the two-char sequence in EXAMPLE_BULLET_TAG for the single character built from
        // code point 0x25AA.
        parsedMeaning = parsedMeaning.replaceAll(EXAMPLE_BULLET_TAG, EXAMPLE_BULLET_TAG_FORMAT);

        // Remove the remaining template tags
        parsedMeaning = parsedMeaning.replaceAll(FONT_SIZE_TAG, "");
        parsedMeaning = parsedMeaning.replaceAll(JAVASCRIPT_TAG, "");
        parsedMeaning = parsedMeaning.replaceAll(ADD_BUTTON_TAG, "");
        parsedMeaning = parsedMeaning.replaceAll(TTS_TAG, "");

        // Every case-sensitive occurrence of UTF-16 in the page, such as in a charset declaration,
        // becomes utf-8.
        parsedMeaning = parsedMeaning.replaceAll(ENCODE_UNICODE, ENCODE_UTF8);

        return parsedMeaning;
    }

    private MeanParserInterface getCurrentMeanParser(String strMeaning) {
        // Text containing a doctype is treated as a complete page for MeanParser3DB; anything else
        // is a fragment for MeanParser4DB to wrap.
        if ((strMeaning.contains(HTML_START_TAG))) {
            return meanParser3;
        } else {
            return meanParser4;
        }

    }

}
