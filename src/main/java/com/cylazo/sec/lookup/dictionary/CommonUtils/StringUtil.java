package com.cylazo.sec.lookup.dictionary.CommonUtils;

import java.util.ArrayList;

public class StringUtil {
    public static final int MAX_KEYWORD = 100;
    public static final char NULL_CHAR = '\u0000';
    public static final int ZERO_WIDTH_SPACE = 8203;
    private static final ArrayList<Character> WHITE_SPACE_CHARACTERS = new ArrayList<Character>() {
        {
            add(' ');
            add('\t');
        }
    };

    public static boolean isCombiningDiacriticalMarks(char ch) {
        return Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.COMBINING_DIACRITICAL_MARKS;
    }

    public static boolean isWhitespace(char ch){
        return StringUtil.WHITE_SPACE_CHARACTERS.contains(ch);
    }

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    public static String getMaxKeyword(String keyword){
        if (null != keyword && keyword.length() > MAX_KEYWORD)
            return keyword.substring(0, MAX_KEYWORD);
        else
            return keyword;
    }

    public static String getKeywordRemoveSymbol(String keyword){
        StringBuilder tempBuffer = new StringBuilder();
        for(char ch : keyword.toCharArray()){
            if(Character.isLetter(ch) || Character.isSpaceChar(ch))
                tempBuffer.append(ch);
        }
        return tempBuffer.toString();
    }

    public static String trim(String string, String _mask){
        int cut = string.length()-1;
        int start = 0;
        for (;start <= cut; start++) {
            char ch = string.charAt(start);
            if (!_mask.contains("" + ch))
                break;
        }
        for (;cut >= start; cut--) {
            char ch = string.charAt(cut);
            if (!_mask.contains("" + ch))
                break;
        }
        if ( start == 0 && cut == string.length()-1 ) {
            return string;
        } else if(start > cut) {
            return "";
        } else {
            return string.substring(start,cut+1);
        }
    }
    /**
     * Enclosed Alphanumerics: parenthesized numbers.
     */
    public static boolean isEnclosedAlphanumerics(char ch) {
        // Number case 2474 - 2487(). 1 - 20
        if('\u2474' <= ch && ch <= '\u2487')
            return true;
        else
            return false;
    }

    public static boolean isSuperscript(char ch) {
        switch(ch) {
            case '\u00B9' : // Superscript One
            case '\u00B2' : // Superscripts Two
            case '\u00B3' : // Superscripts Three
            case '\u2070' : // Superscripts Zero
            case '\u2071' :
            case '\u2072' :
            case '\u2073' :
            case '\u2074' :
            case '\u2075' :
            case '\u2076' :
            case '\u2077' :
            case '\u2078' : // Superscripts 8
            case '\u2079' :
                return true;
        }
        return false;
    }
}
