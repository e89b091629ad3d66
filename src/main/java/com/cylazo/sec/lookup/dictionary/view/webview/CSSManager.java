/*
 * Turns CSS style sheets shipped as assets into copies in the app's files directory, replacing
 * placeholder tags such as #keyword# with color and dimension values read from resources. A caller
 * passes initializeCssFile a set of asset names. The summed asset size is compared with the size
 * stored in preferences, and only on a change is each file read, rewritten by replaceCssStyle
 * through the placeholder table and written out. The new size is stored only after every file
 * succeeds, so a partial failure means another attempt on the next call.
 */
package com.cylazo.sec.lookup.dictionary.view.webview;

import android.util.Log;

import com.cylazo.sec.lookup.dictionary.CommonUtils.FileManager;
import com.cylazo.sec.lookup.dictionary.CommonUtils.PreferenceManager;
import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

public class CSSManager {

    private static CSSManager mInstance = null;

    private static final String TAG = CSSManager.class.getSimpleName();
    private static final String ENCODING_UTF8 = "utf-8";

    /**
     * Selects how replaceCssStyle turns a resource id into CSS text: a hex color or a pixel
     * length.
     */
    private enum CssType {
        COLOR, DIMENS
    }

    /** It defines a style tag used in the WebView CSS and the resource that replaces it */
    class CssStyle {
        private String mTag;
        private int mId; // resource id of a color or a dimension
        private CssType mType;

        public CssStyle(String tag, CssType type, int id) {
            mTag = tag;
            mId = id;
            mType = type;
        }
    }

    /**
     * Placeholder table walked in order by replaceCssStyle; every occurrence of each tag in a
     * style sheet is replaced with the value of its resource.
     */
    private final CssStyle mCSSStyleTable[] = {
            /* Tag, CssType, resource id */
            new CssStyle("#default#", CssType.COLOR, R.color.mean_default),
            new CssStyle("#background#", CssType.COLOR, R.color.mean_background),
            new CssStyle("#italic#", CssType.COLOR, R.color.mean_italic),
            new CssStyle("#keyfield#", CssType.COLOR, R.color.mean_keyfield),
            new CssStyle("#pure#", CssType.COLOR, R.color.mean_pure),
            new CssStyle("#example#", CssType.COLOR, R.color.mean_example),
            new CssStyle("#idiom#", CssType.COLOR, R.color.mean_idiom),
            new CssStyle("#idiom_bg#", CssType.COLOR, R.color.mean_idiom_bg),
            new CssStyle("#idiom_border#", CssType.COLOR, R.color.mean_idiom_border),
            new CssStyle("#note#", CssType.COLOR, R.color.mean_note),
            new CssStyle("#originate#", CssType.COLOR, R.color.mean_originate),
            new CssStyle("#submeaning#", CssType.COLOR, R.color.mean_submeaning),
            new CssStyle("#keyword#", CssType.COLOR, R.color.mean_keyword),
            new CssStyle("#part#", CssType.COLOR, R.color.mean_part),
            new CssStyle("#pronoun#", CssType.COLOR, R.color.mean_pronoun),
            new CssStyle("#category1#", CssType.COLOR, R.color.mean_category1),
            new CssStyle("#emphasis#", CssType.COLOR, R.color.mean_emphasis),
            new CssStyle("#marginTop#", CssType.DIMENS, R.dimen.meanview_margin_top),
            new CssStyle("#marginLeft#", CssType.DIMENS, R.dimen.meanview_margin_left),
            new CssStyle("#marginRight#", CssType.DIMENS, R.dimen.meanview_margin_right),
    };

    public static CSSManager getInstance() {
        if (mInstance == null) {
            mInstance = new CSSManager();
        }
        return mInstance;
    }

    private CSSManager() {
    }

    public void initializeCssFile(Set<String> cssFileSet) {
        // Stored sum of asset sizes from the last fully successful copy, or null when none was
        // saved.
        Long cssFileSizeValue = (Long) PreferenceManager.getSettingValueFromPreference("CSSFileSize");
        long cssFileSize = getCSSFileSize(cssFileSet);
        // Copies only when the assets are non-empty and their total differs from the stored one;
        // e.g. stored 2000 against assets of 1200 + 900 = 2100 triggers a rewrite, while an equal
        // total skips it, so total size is the only change signal.
        if (cssFileSize != 0 && (null == cssFileSizeValue || cssFileSizeValue != cssFileSize)) {
            Set<String> processedCSSSet = new LinkedHashSet<>();
            for (String cssFileName : cssFileSet) {
                if(copyCssFileInDataPath(cssFileName)) {
                    processedCSSSet.add(cssFileName);
                }
            }
            // Leaves the preference unchanged if any file failed, so the next call retries all
            // files.
            if(processedCSSSet.size() == 0 || processedCSSSet.size() != cssFileSet.size()) {
                return;
            }
            PreferenceManager.setSettingValueToPreference("CSSFileSize", cssFileSize);
        }
    }

    /**
     * Sums asset sizes, ignoring any file whose reported size is zero or less; an empty set gives
     * 0, which initializeCssFile treats as nothing to copy.
     */
    private long getCSSFileSize(Set<String> cssFileSet) {
        long cssFileSize = 0;
        for(String cssFileName : cssFileSet) {
            long size = FileManager.getFileSizeInAsset(cssFileName);
            if(size > 0) {
                cssFileSize += size;
            }
        }
        return cssFileSize;
    }

    /**
     * Probes the asset by opening and closing it; any IOException, such as a missing file, yields
     * false.
     */
    public boolean isExistCssFileInAsset(String fileName) {
        try {
            InputStream is = MireZaSDKApp.getContext().getAssets().open(fileName);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean copyCssFileInDataPath(String fileName) {
        StringBuilder builder = new StringBuilder();
        FileManager.assetFileToStringBuilder(builder, fileName, ENCODING_UTF8);

        // An empty read is taken as an unreadable asset and nothing is written.
        if (0 == builder.length()) {
            if (MireZaSDKApp.isDebuggable()) {
                Log.i(TAG, fileName + " can not be read in asset.");
            }
            return false;
        }

        // The output keeps the asset's file name, directly under the app's files directory.
        boolean result = FileManager.createFile(replaceCssStyle(builder.toString()), ENCODING_UTF8,
                MireZaSDKApp.getContext().getFilesDir().getAbsolutePath() + File.separator + fileName);
        if (!result) {
            Log.i(TAG, fileName + " can not be write to data file directory.");
        }
        return result;
    }

    private String replaceCssStyle(String css) {
        String replacedCss = css;
        String cssValue;
        for (CssStyle cssStyle : mCSSStyleTable) {
            switch (cssStyle.mType) {
                case COLOR:
                    int color = MireZaSDKApp.getContext().getResources().getColor(cssStyle.mId);
                    // An alpha byte of zero gives transparent; otherwise alpha is dropped, e.g.
                    // 0x80FF8800 becomes #FF8800 and 0x00123456 becomes transparent.
                    if ((color & 0xFF000000) == 0) {
                        cssValue = "transparent";
                    } else {
                        cssValue = String.format("#%06X", (0xFFFFFF & color));
                    }
                    break;
                case DIMENS:
                    // The dimension in pixels is truncated to int, passed through
                    // SystemInfo.pxToDp, and written with a px suffix.
                    cssValue = (SystemInfo.pxToDp((int) MireZaSDKApp.getContext().getResources().getDimension(cssStyle.mId))) + "px";
                    break;
                default:
                    cssValue = "";
                    break;
            }
            if (MireZaSDKApp.isDebuggable()) {
                Log.i(TAG, "CssStyle : " + cssStyle.mTag + " = " + cssValue);
            }
            // The tag is used as a regular expression; the current tags hold no regex
            // metacharacters, so each matches literally.
            replacedCss = replacedCss.replaceAll(cssStyle.mTag, cssValue);
        }
        return replacedCss;
    }

}
