package com.cylazo.mireza.engine;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Turns engine 3 meaning text in tag form (see TagRemover) into styled text for a TextView: the key
 * field (headword and pronunciation) and the meaning field, each field in its theme colour.
 */
public class TagConverter {
    /** Positions in the theme, in the order setTheme takes the colours. */
    private static final int KEYWORD = 0;
    private static final int PRONOUNCE = 1;
    private static final int PART = 2;
    private static final int NUMBER = 4;
    private static final int EXAMPLE = 8;
    private static final int IDIOM = 9;

    /** Null until a theme is set: the fields then keep the view's text colour. */
    private int[] mTheme;
    private TagRemover mTagRemover = new TagRemover();
    private SpannableStringBuilder mKeyFieldSpan = new SpannableStringBuilder();
    private SpannableStringBuilder mMeanFieldSpan = new SpannableStringBuilder();

    public TagConverter(int[] theme) {
        mTheme = theme;
    }

    /**
     * The colours of headword, pronunciation, part of speech, frequency, four levels of sense
     * numbers, examples and idioms. Returns 0.
     */
    public int setTheme(int keywordColor, int pronounceColor, int partColor, int frequencyColor, int numberColor,
            int number2Color, int number3Color, int number4Color, int exampleColor, int idiomColor) {
        mTheme = new int[] { keywordColor, pronounceColor, partColor, frequencyColor, numberColor, number2Color,
                number3Color, number4Color, exampleColor, idiomColor };
        return 0;
    }

    /**
     * Builds both fields from meaning; false, with both fields empty, for no meaning.
     */
    public boolean loadMeaning(String meaning, int dbType) {
        mKeyFieldSpan = new SpannableStringBuilder();
        mMeanFieldSpan = new SpannableStringBuilder();
        if (meaning == null || meaning.isEmpty()) {
            return false;
        }

        SpannableStringBuilder field = mKeyFieldSpan;
        char tag = 0;
        int fieldStart = 0;
        for (int i = 0; i <= meaning.length(); i++) {
            boolean atTag = (i == meaning.length()) || TagRemover.isTag(meaning, i);
            if (!atTag) {
                continue;
            }
            if (i > fieldStart) {
                appendField(field, tag, mTagRemover.convertTags(meaning.substring(fieldStart, i)));
            }
            if (i < meaning.length()) {
                tag = meaning.charAt(i + 1);
                if (tag == TagRemover.TAG_MEANING) {
                    field = mMeanFieldSpan;
                }
                fieldStart = i + 2;
                i++;
            }
        }
        return true;
    }

    private void appendField(SpannableStringBuilder field, char tag, String text) {
        if (text.isEmpty()) {
            return;
        }
        int color = -1;
        boolean bold = false;
        switch (tag) {
        case TagRemover.TAG_KEYWORD:
            color = KEYWORD;
            bold = true;
            break;
        case TagRemover.TAG_PRONOUNCE:
            color = PRONOUNCE;
            text = "[" + text + "]";
            break;
        case TagRemover.TAG_PART:
            color = PART;
            bold = true;
            break;
        case TagRemover.TAG_NUMBER:
            color = NUMBER;
            break;
        case TagRemover.TAG_EXAMPLE:
            color = EXAMPLE;
            break;
        case TagRemover.TAG_IDIOM:
            color = IDIOM;
            bold = true;
            break;
        default:
            break;
        }

        // Parts of speech, senses, examples and idioms each start a line; the rest follow on.
        if (field.length() > 0) {
            boolean newLine = tag == TagRemover.TAG_PART || tag == TagRemover.TAG_NUMBER
                    || tag == TagRemover.TAG_EXAMPLE || tag == TagRemover.TAG_IDIOM;
            field.append(newLine ? "\n" : " ");
        }
        int start = field.length();
        field.append(text);
        if (color >= 0 && mTheme != null) {
            field.setSpan(new ForegroundColorSpan(mTheme[color]), start, field.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            field.setSpan(new StyleSpan(Typeface.BOLD), start, field.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public SpannableStringBuilder getKeyFieldSpan() {
        return mKeyFieldSpan;
    }

    public SpannableStringBuilder getMeanFieldSpan() {
        return mMeanFieldSpan;
    }
}
