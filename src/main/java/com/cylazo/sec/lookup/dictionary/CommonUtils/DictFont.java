package com.cylazo.sec.lookup.dictionary.CommonUtils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class DictFont {

    /**
     * newace cjk character has own font file -
     * NEWACE_CJK_FONT_NAME("newace_cylazo_CJK_regular.ttf")
     */
    public static final String NEWACE_CJK_FONT_NAME = "newace_cylazo_CJK_regular.ttf";

    public static final String NEWACE_FONT_NAME = "newace_cylazo_regular.ttf";

    public static final String CYLAZO_BB_FONT_NAME = "cylazo_bb_regular.ttf";

    public static final String MANTOU_FONT_NAME = "cylazo_bc_chn_regular.ttf";

    public static final String OXFORD_FONT_NAME = "Oxford_ALD_Cylazo_Regular.ttf";

    public static final String MIREZA3_FONT_NAME = "MireZaFnt3.ttf";

    public static final String MIREZA3_DEVANAGARI_FONT = "Cylazo-Devanagari.ttf";
    
    public static final String DIGIT_FONT_NAME = "DioDigital.ttf";
    
    public static final String DIGIT_FONT_PATH = "cradle_font/";

    /**
     * Typefaces are cached for the life of the process and keyed by file name only.
     */
    static private Hashtable<String, Object> mDictFontTable = new Hashtable<String, Object>();

    /**
     * folderPath must end with a separator, because it is joined directly to fontFileName. For example,
     * DIGIT_FONT_PATH + DIGIT_FONT_NAME gives "cradle_font/DioDigital.ttf".
     */
    static public Typeface createFont(Context context, String folderPath, String fontFileName) {
        // The key ignores folderPath, so the same file name under two folders returns whichever was
        // loaded first.
        Typeface font = (Typeface)mDictFontTable.get(fontFileName);
        if (null == font) {
            font = Typeface.createFromAsset(context.getAssets(), folderPath + fontFileName);
            if (null != font) {
                mDictFontTable.put(fontFileName, font);
            }
        }
        return font;
    }
}
