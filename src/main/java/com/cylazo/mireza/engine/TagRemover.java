package com.cylazo.mireza.engine;

/**
 * Reads the tag form of engine 3 meaning text. A tag is '%' and a capital letter, and starts a
 * field that runs to the next tag:
 * <pre>
 *  %K headword      %P pronunciation   %M start of the meaning (what comes before is the key field)
 *  %G part of speech   %N sense number   %D definition   %E example   %I idiom or phrase
 *  %U&lt;n&gt;?  the symbol with code n, inside a field
 * </pre>
 * For example "%Kapple%Pˈæp.əl%M%Gnoun%N1.%Da round fruit%EAn apple a day."
 */
public class TagRemover {
    public static final char TAG_KEYWORD = 'K';
    public static final char TAG_PRONOUNCE = 'P';
    public static final char TAG_MEANING = 'M';
    public static final char TAG_PART = 'G';
    public static final char TAG_NUMBER = 'N';
    public static final char TAG_DEFINITION = 'D';
    public static final char TAG_EXAMPLE = 'E';
    public static final char TAG_IDIOM = 'I';
    public static final char TAG_SYMBOL = 'U';

    /**
     * Plain text of tagged text: tags become single spaces between fields and symbols their
     * characters. "%M%Gnoun%N1.%Da fruit" gives "noun 1. a fruit".
     */
    public String convertTags(String text) {
        if (text == null) {
            return null;
        }

        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            int symbolEnd = symbolEnd(text, i);
            if (symbolEnd > 0) {
                out.append(symbol(text, i, symbolEnd));
                i = symbolEnd;
            } else if (isTag(text, i)) {
                if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') {
                    out.append(' ');
                }
                i++;
            } else {
                out.append(text.charAt(i));
            }
        }
        return out.toString().trim();
    }

    /**
     * True when a field tag (not a symbol) starts at index.
     */
    static boolean isTag(String text, int index) {
        return text.charAt(index) == '%' && index + 1 < text.length()
                && text.charAt(index + 1) >= 'A' && text.charAt(index + 1) <= 'Z'
                && symbolEnd(text, index) < 0;
    }

    /**
     * The index of the closing '?' when "%U<digits>?" starts at index, else -1.
     */
    static int symbolEnd(String text, int index) {
        if (!text.startsWith("%" + TAG_SYMBOL, index)) {
            return -1;
        }
        int end = index + 2;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        return (end > index + 2 && end < text.length() && text.charAt(end) == '?') ? end : -1;
    }

    /**
     * The character of the symbol "%U<n>?" at start, through the engine's symbol table.
     */
    static char symbol(String text, int start, int end) {
        return (char) EngineNative3rd.LibGetUnicodeFromDioSymbol((short) Integer.parseInt(text.substring(start + 2, end)));
    }
}
