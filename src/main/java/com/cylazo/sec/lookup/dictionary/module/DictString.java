/*
 * Static helpers clean dictionary text using the lookup tables below. normalizeKeyword trims a raw
 * keyword, drops a trailing "(digits)" suffix and collapses spaces; when formatting is asked for,
 * it also strips special and combining characters. adjustPreview edits a multi-line preview in
 * place and joins a line that holds only a grammar category to the next line. removeBrackets cuts
 * a word at its first bracket.
 */
package com.cylazo.sec.lookup.dictionary.module;

import com.cylazo.sec.lookup.dictionary.CommonUtils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DictString {

    /**
     * Dropped by normalizeKeyword only when needToFormatting is true, together with any run of
     * them that follows; the run is checked on raw characters, before table mapping.
     */
    private static final ArrayList<Character> SPECIAL_CHARS_KEYWORD = new ArrayList<Character>() {
        {
            add('-');
            add('\u02d0');
            add('\u2312');
            add('.');
            add('\u2011');
            add('|');
            add('\'');
            add('\u2032');
            add('/');
        }
    };

    /**
     * Applied to each character before it is tested or appended, so full-width parentheses come
     * out as ASCII ones.
     */
    private static final HashMap<Character, Character> NORMALIZE_TABLE_KEYWORD = new HashMap<Character, Character>() {
        {
            put('\u2011', '-');
            put('\uff08', '(');
            put('\uff09', ')');
        }
    };

    /**
     * Matched case-insensitively against a preview line once its edge symbols are skipped; the
     * length must match exactly.
     */
    private static final ArrayList<String> GRAMMAR_CATEGORIES_PREVIEW = new ArrayList<String>() {
        {
            add("noun");
            add("n");
            add("verb");
            add("vt");
            add("vi");
            add("동사");
            add("타동사");
        }
    };

    private static final ArrayList<Character> SYMBOL_CHARS_PREVIEW = new ArrayList<Character>() {
        {
            add('【');
            add('】');
            add('『');
            add('』');
        }
    };

    /**
     * Skipped only at a line's start and overwritten with StringUtil.ZERO_WIDTH_SPACE, which keeps
     * the string's length unchanged.
     */
    private static final ArrayList<Character> TRIM_CHARS_PREVIEW = new ArrayList<Character>() {
        {
            add(' ');
            add('.');
        }
    };

    /**
     * Keys and values both count, so any opening or closing bracket ends removeBrackets' result.
     */
    private static final HashMap<Character, Character> BRACKETS = new HashMap<Character, Character>() {
        {
            put('\uff08', '\uff09');
            put('(', ')');
            put('【', '】');
            put('『', '』');
            put('[', ']');
        }
    };

    /**
     * Class of the previous or next character; END only marks that the current character is the
     * last one before end.
     */
    protected enum CharType {
        NONE, LETTER, SYMBOL, SPECIAL, WHITE_SPACE, END
    }

    public static String normalizeKeyword(String originKeyword, boolean needToFormatting) {
        if (originKeyword == null) {
            return null;
        }
        int count = originKeyword.length();
        int start = 0;
        int end = count;
        StringBuilder builder = new StringBuilder(end);
        while (start < count && StringUtil.isWhitespace(originKeyword.charAt(start)) == true) {
            start++;
        }

        while (start < end && StringUtil.isWhitespace(originKeyword.charAt(end - 1)) == true) {
            end--;
        }

        // ignore number in the end keyword string
        if (originKeyword.lastIndexOf(')') == end - 1) {
            // Scans left from the character before ')' over digits; if the first non-digit is '('
            // after start, end moves onto it. For "apple (2)" end becomes 6, and the space left
            // before it is dropped in the main loop; "(12)" alone is kept because '(' at start is
            // never tested.
            int openParenIndex = -1;

            for (int i = end - 2; i > start; i--) {
                char c = originKeyword.charAt(i);
                if (Character.isDigit(c) == false) {
                    if ('(' == c) {
                        openParenIndex = i;
                    }
                    break;
                }
            }

            if (openParenIndex != -1) {
                end = openParenIndex;
            }
        }

        CharType prevType = CharType.NONE;
        CharType nextType = CharType.NONE;

        char origin;
        while (start < end) {
            origin = originKeyword.charAt(start);

            // White space preprocess
            if (StringUtil.isWhitespace(origin) == true) {
                // Advances start to the last space of a run, so one decision is made per run and
                // nextType comes from the character after the run.
                while (start + 1 < end) {
                    if (StringUtil.isWhitespace(originKeyword.charAt(start + 1)) == true) {
                        start++;
                    } else {
                        origin = originKeyword.charAt(start);
                        break;
                    }
                }
            }

            if (start + 1 < end) {
                nextType = Character.isLetterOrDigit(originKeyword.charAt(start + 1)) ? CharType.LETTER : CharType.SYMBOL;
            } else if (start + 1 == end) {
                nextType = CharType.END;
            }

            if (NORMALIZE_TABLE_KEYWORD.containsKey(origin) == true) {
                origin = NORMALIZE_TABLE_KEYWORD.get(origin);
            }

            // A space survives only between two letters or digits: "a  b" gives "a b", and without
            // formatting "a - b" gives "a-b" because the dash is a SYMBOL neighbour.
            if (StringUtil.isWhitespace(origin) == true) {
                if (prevType == CharType.LETTER && nextType == CharType.LETTER) {
                    builder.append(' ');
                }
                prevType = CharType.WHITE_SPACE;
                start++;
                continue;
            } else if (needToFormatting == true) {
                // Special Characters postprocess
                // like 'ˈʌtʃiːvmənt', 'kə⌒mjúm.ə̀si', 'ơⁱ'
                if (isSpecialChar(origin) == true) {
                    // Remove unneeded blank before special code point
                    // like 'ˈʌtʃiːv mənt' to 'ˈʌtʃiːvmənt'
                    if (prevType == CharType.WHITE_SPACE && builder.length() > 0
                            && builder.charAt(builder.length() - 1) == ' ') {
                        builder.setLength(builder.length() - 1);
                    }
                    // The special character and any that follow are skipped, not appended;
                    // reaching end returns the text built so far, so "ab-cd" becomes "abcd" and
                    // "ab-" becomes "ab".
                    while (true) {
                        if (start + 1 >= end) {
                            return builder.toString();
                        }
                        if (isSpecialChar(originKeyword.charAt(start + 1)) == true) {
                            start++;
                        } else {
                            prevType = CharType.SPECIAL;
                            start++;
                            break;
                        }
                    }
                    continue;
                }
                // Combining Diacritical Marks postprocess
                else if (StringUtil.isCombiningDiacriticalMarks(origin) == true) {
                    // Combining marks are dropped a whole run at a time, leaving prevType
                    // unchanged.
                    while (true) {
                        if (start + 1 >= end) {
                            return builder.toString();
                        }
                        if (StringUtil.isCombiningDiacriticalMarks(originKeyword.charAt(start + 1)) == true) {
                            start++;
                        } else {
                            start++;
                            break;
                        }
                    }
                    continue;
                }
            }

            // Superscripts, Subscripts, Enclosed Alphanumerics postprocess
            // like 'ichi¹', '①'
            if (StringUtil.isSuperscript(origin) || StringUtil.isEnclosedAlphanumerics(origin)) {
                // Append nothing and do increase start offset
                start++;
                // These characters are dropped whether or not formatting is requested, and
                // prevType stays as it was.
                continue;
            }

            builder.append(origin);
            if (Character.isLetterOrDigit(origin) == true) {
                prevType = CharType.LETTER;
            } else {
                prevType = CharType.SYMBOL;
            }
            start++;
        }

        return builder.toString();
    }

    /**
     * All lines are edited in one char array, so the result always has the input's length. On the
     * last line index is the string length and go turns false, so no newline position is written.
     */
    public static String adjustPreview(String original) {
        if (original == null) {
            return null;
        }
        char[] chars = original.toCharArray();
        int offset = 0;
        boolean go = true;
        while (go) {
            int index = original.indexOf("\n", offset);
            int end;
            if (index == -1) {
                index = original.length();
                end = index - 1;
                go = false;
            } else {
                end = index - 1;
            }
            int length = index - offset;
            int start = offset;
            // Trim characters are overwritten and symbols are left as they are; both shrink
            // length, and any other character stops the scan.
            while (start < index) {
                if (TRIM_CHARS_PREVIEW.contains(chars[start]) == true) {
                    // zero width space
                    chars[start] = StringUtil.ZERO_WIDTH_SPACE;
                } else if (SYMBOL_CHARS_PREVIEW.contains(chars[start]) == false) {
                    break;
                }

                start++;
                length--;
            }

            while (end > start) {
                if (SYMBOL_CHARS_PREVIEW.contains(chars[end]) == false) {
                    break;
                }

                end--;
                length--;
            }

            // For "【n】" length ends at 1 with start 1, matching "n", so "【n】\nword" becomes "【n】
            // word"; "Noun" also matches after lower-casing.
            for (String key : GRAMMAR_CATEGORIES_PREVIEW) {
                if (key.length() != length) {
                    continue;
                }

                int len = key.length();
                boolean nextKey = false;

                for (int i = 0; i < len; i++) {
                    if (Character.toLowerCase(chars[start + i]) != key.charAt(i)) {
                        nextKey = true;
                        break;
                    }
                }

                if (nextKey == true) {
                    continue;
                } else {
                    // 문법 범주만 있는 줄이면 줄바꿈을 공백으로 바꿔 다음 줄과 잇는다
                    if (go == true) {
                        chars[index] = ' ';
                    }
                    break;
                }
            }

            offset = index + 1;
        }

        return new String(chars);
    }

    protected static boolean isSpecialChar(char character) {
        return SPECIAL_CHARS_KEYWORD.contains(character);
    }

    /**
     * Keeps the text before the first bracket, so "run(vi)" gives "run", "[x]" gives an empty
     * string and a word with no bracket comes back unchanged; word must not be null.
     */
    public static String removeBrackets(String word) {
        StringBuffer sb = new StringBuffer();
        char[] charArr = word.toCharArray();

        for (char ch : charArr) {
            if (BRACKETS.containsKey(ch) || BRACKETS.containsValue(ch)) {
                break;
            }
            sb.append(ch);
        }

        return sb.toString();
    }
}
