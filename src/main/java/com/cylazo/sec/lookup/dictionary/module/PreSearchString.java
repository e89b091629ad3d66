/*
 * Matching and ordering of dictionary keywords at the level of single characters, built on
 * DictString. compareChar is the core test: two characters match if they are equal as they stand,
 * after upper-casing, after lower-casing, or after normalize folds them through CHAR_NORMALIZE_MAP
 * or a Japanese or Chinese conversion from MireZaSDK. startsWith combines compareChar with
 * isIgnoreChar to test a prefix while skipping ignorable characters in the entry.
 * KEYWORD_COMPARATOR uses compareChar to sort keywords by their letters, and breaks ties by letter
 * count, special-character count and the first raw code difference. isNextKeyword and
 * firstNotIgnoreChar are separate helpers that use the same character classes.
 */
package com.cylazo.sec.lookup.dictionary.module;

import com.cylazo.mireza.core.lang.CodeBlock;
import com.cylazo.mireza.sdk.MireZaSDK;
import com.cylazo.sec.lookup.dictionary.CommonUtils.StringUtil;

import java.util.Comparator;
import java.util.HashMap;

/**
 * All members are static, and the class adds no instance state to DictString.
 */
public class PreSearchString extends DictString {

    /**
     * Returns 0 when the characters match under any of the successive foldings, and otherwise the
     * difference of their normalized lower-case forms, so the sign gives an order. Each stage runs
     * only if the previous one left the pair different, so identical characters cost one
     * comparison. Example: 'É' and 'è' differ as they stand, as 'É'/'È' and as 'é'/'è', but
     * normalize maps both to 'e', so the result is 0.
     */
    public static int compareChar(char c1, char c2) {
        if (c1 != c2) {
            // Upper-casing first lets a pair like 'a'/'A' match without touching the map.
            c1 = Character.toUpperCase(c1);
            c2 = Character.toUpperCase(c2);
            if (c1 != c2) {
                // A pair can still differ after upper-casing and match after lower-casing, and the
                // lower-case forms are what normalize receives.
                c1 = Character.toLowerCase(c1);
                c2 = Character.toLowerCase(c2);
                if (c1 != c2) {
                    c1 = normalize(c1);
                    c2 = normalize(c2);
                    // From here the result is the code difference of the normalized characters,
                    // negative when c1 sorts first.
                    if (c1 != c2)
                        return c1 - c2;
                }
            }
        }
        return 0;
    }

    /**
     * Folds one character. A CHAR_NORMALIZE_MAP hit gives its base letter or digit. Otherwise,
     * characters that CodeBlock.isJapan accepts go through MireZaSDK.getKatakanaToHirakana, and
     * those that CodeBlock.isChineseCodeBlock accepts go through
     * MireZaSDK.getTraditionalToSimplified. Anything else is returned unchanged.
     */
    private static char normalize(char character) {
        HashMap<Character, Character> map = CHAR_NORMALIZE_MAP;
        char output = map.containsKey(character) ?
                map.get(character) : character;
        // The test is on the result rather than on a map hit, so identity entries such as 'a'
        // still reach the script checks; the checks are exclusive, so a character gets at most one
        // conversion.
        if (output == character) {
            if(CodeBlock.isJapan(character))
                output = MireZaSDK.getKatakanaToHirakana(character);
            else if(CodeBlock.isChineseCodeBlock(character))
                output = MireZaSDK.getTraditionalToSimplified(character);
        }
        return output;
    }

    /**
     * A character is ignorable if DictString.isSpecialChar, StringUtil.isCombiningDiacriticalMarks
     * or StringUtil.isWhitespace accepts it. startsWith skips such characters in the entry, and
     * firstNotIgnoreChar steps past them.
     */
    public static boolean isIgnoreChar(char c) {
        return isSpecialChar(c)
                || StringUtil.isCombiningDiacriticalMarks(c)
                || StringUtil.isWhitespace(c);
    }

    /**
     * Returns the index of the first non-ignorable character at or after index. It returns
     * str.length() when index is out of range or when only ignorable characters remain, so the
     * result always lies within 0..str.length(). Example: for "  ab" and index 0, the result is 2,
     * provided StringUtil counts both spaces as whitespace.
     */
    public static int firstNotIgnoreChar(String str, int index) {
        if (index < 0
                || index >= str.length())
            return str.length();
        // When the loop runs out, it leaves index at str.length(), which is then returned.
        for (; index < str.length(); index++)
            if (!isIgnoreChar(str.charAt(index)))
                return index;
        return index;
    }

    // like String.startsWith but ignore diacritics
    public static boolean startsWith(String str1, String str2) {
        // Tests whether str1 begins with str2, walking both with separate indices so that index1
        // can run ahead when ignorable characters in str1 are skipped. Each remaining pair must
        // match under compareChar, which folds case and diacritics. An empty str2 matches any
        // str1, because the loop never runs.
        int length1 = str1.length();
        int length2 = str2.length();
        int index1 = 0;
        int index2 = 0;
        char c1 = '\0';
        char c2 = '\0';
        boolean result = true;
        while (index2 < length2) {
            // Past the end of str1, c1 becomes '\0', which the mismatch check below rejects, so a
            // str1 shorter than the part of str2 before any wildcard fails.
            if (index1 < length1)
                c1 = str1.charAt(index1);
            else
                c1 = '\0';
            c2 = str2.charAt(index2);
            // A wildcard in str2 ends the test as a match at once, and nothing after it or in the
            // rest of str1 is checked. So startsWith("abc", "a*") is true, and startsWith("", "*")
            // is true as well.
            if (c2 == '*' || c2 == '?')
                return true;
            // Only str1 is skipped; an ignorable character in str2 is compared as it stands. So
            // startsWith("a b", "ab") holds when StringUtil treats the space as whitespace: the
            // space is stepped over and 'b' meets 'b'.
            if (isIgnoreChar(c1) && !isIgnoreChar(c2)) {
                do {
                    index1++;
                    // Running off str1 while skipping means str2 still has characters left to
                    // match, so this path returns false.
                    if (index1 >= length1) {
                        return index2 == length2 ? result : false;
                    }
                    else {
                        c1 = str1.charAt(index1);
                    }
                } while (isIgnoreChar(c1));
            }
            // A '\0' in str2 skips this check and matches any character, or the end of str1.
            // Otherwise, reaching the end of str1 or a compareChar mismatch fails the prefix.
            if (c2 != '\0'
                    && (c1 == '\0' || compareChar(c1, c2) != 0))
                return false;
            // After a match both indices advance together, so each str2 character consumes exactly
            // one str1 character.
            index1++;
            index2++;
        }
        // Reached only after every character of str2 has been consumed, which gives true.
        return index2 == length2 ? result : false;
    }

    /**
     * Returns true only when itemKeyword contains a character that StringUtil.isSuperscript
     * accepts and the text before the first such character, cut again at its first comma and
     * passed through normalizeKeyword with true, equals keyword. Example: for "run, ran²", where
     * '²' is the first accepted character, the text becomes "run, ran" and then "run". keyword is
     * compared with equals and is not normalized here.
     */
    public static boolean isNextKeyword(String keyword, String itemKeyword) {
        int index = 0;
        boolean hasSuperscript = false;
        for (; index < itemKeyword.length(); index++) {
            // Only the first superscript matters, and the loop stops there.
            if (StringUtil.isSuperscript(itemKeyword.charAt(index))) {
                itemKeyword = itemKeyword.substring(0, index);
                hasSuperscript = true;
                break;
            }
        }
        // An item keyword without a superscript never matches, whatever its text.
        if (hasSuperscript) {
            // The comma cut comes after the superscript cut, so only a comma before the
            // superscript has any effect.
            itemKeyword = itemKeyword.split(",")[0];
            itemKeyword = PreSearchString.normalizeKeyword(itemKeyword, true);
            return keyword.equals(itemKeyword);
        }
        else {
            return false;
        }
    }

    /**
     * Lookup table used by normalize. It maps accented and hooked Latin letters of both cases to a
     * lower-case ASCII base letter, maps '¹', '²' and '³' to digits, and maps a few symbols such
     * as '×', '§', 'ª' and 'º' to letters. compareChar reaches it only after both case foldings
     * have failed. The double-brace initializer fills it once, when the class initializes.
     */
    private static final HashMap<Character, Character> CHAR_NORMALIZE_MAP = new HashMap<Character, Character>() {{
        put(Character.valueOf('À'), Character.valueOf('a'));
        put(Character.valueOf('Á'), Character.valueOf('a'));
        put(Character.valueOf('Â'), Character.valueOf('a'));
        put(Character.valueOf('Ã'), Character.valueOf('a'));
        put(Character.valueOf('Ä'), Character.valueOf('a'));
        put(Character.valueOf('Å'), Character.valueOf('a'));
        put(Character.valueOf('Ç'), Character.valueOf('c'));
        put(Character.valueOf('È'), Character.valueOf('e'));
        put(Character.valueOf('É'), Character.valueOf('e'));
        put(Character.valueOf('Ê'), Character.valueOf('e'));
        put(Character.valueOf('Ë'), Character.valueOf('e'));
        put(Character.valueOf('Ì'), Character.valueOf('i'));
        put(Character.valueOf('Í'), Character.valueOf('i'));
        put(Character.valueOf('Î'), Character.valueOf('i'));
        put(Character.valueOf('Ï'), Character.valueOf('i'));
        put(Character.valueOf('Ñ'), Character.valueOf('n'));
        put(Character.valueOf('Ò'), Character.valueOf('o'));
        put(Character.valueOf('Ó'), Character.valueOf('o'));
        put(Character.valueOf('Ô'), Character.valueOf('o'));
        put(Character.valueOf('Õ'), Character.valueOf('o'));
        put(Character.valueOf('Ö'), Character.valueOf('o'));
        put(Character.valueOf('×'), Character.valueOf('x'));
        put(Character.valueOf('Ø'), Character.valueOf('o'));
        put(Character.valueOf('Ù'), Character.valueOf('u'));
        put(Character.valueOf('Ú'), Character.valueOf('u'));
        put(Character.valueOf('Û'), Character.valueOf('u'));
        put(Character.valueOf('Ü'), Character.valueOf('u'));
        put(Character.valueOf('Ý'), Character.valueOf('y'));
        put(Character.valueOf('ß'), Character.valueOf('s'));

        put(Character.valueOf('à'), Character.valueOf('a'));
        put(Character.valueOf('á'), Character.valueOf('a'));
        put(Character.valueOf('â'), Character.valueOf('a'));
        put(Character.valueOf('ã'), Character.valueOf('a'));
        put(Character.valueOf('ä'), Character.valueOf('a'));
        put(Character.valueOf('å'), Character.valueOf('a'));
        put(Character.valueOf('ç'), Character.valueOf('c'));
        put(Character.valueOf('è'), Character.valueOf('e'));
        put(Character.valueOf('é'), Character.valueOf('e'));
        put(Character.valueOf('ê'), Character.valueOf('e'));
        put(Character.valueOf('ë'), Character.valueOf('e'));
        put(Character.valueOf('ì'), Character.valueOf('i'));
        put(Character.valueOf('í'), Character.valueOf('i'));
        put(Character.valueOf('î'), Character.valueOf('i'));
        put(Character.valueOf('ï'), Character.valueOf('i'));
        put(Character.valueOf('ñ'), Character.valueOf('n'));
        put(Character.valueOf('ò'), Character.valueOf('o'));
        put(Character.valueOf('ó'), Character.valueOf('o'));
        put(Character.valueOf('ô'), Character.valueOf('o'));
        put(Character.valueOf('õ'), Character.valueOf('o'));
        put(Character.valueOf('ö'), Character.valueOf('o'));
        put(Character.valueOf('ø'), Character.valueOf('o'));
        put(Character.valueOf('ù'), Character.valueOf('u'));
        put(Character.valueOf('ú'), Character.valueOf('u'));
        put(Character.valueOf('û'), Character.valueOf('u'));
        put(Character.valueOf('ü'), Character.valueOf('u'));
        put(Character.valueOf('ý'), Character.valueOf('y'));
        put(Character.valueOf('ÿ'), Character.valueOf('y'));
        put(Character.valueOf('Ā'), Character.valueOf('a'));
        put(Character.valueOf('ā'), Character.valueOf('a'));
        put(Character.valueOf('Ă'), Character.valueOf('a'));
        put(Character.valueOf('ă'), Character.valueOf('a'));
        put(Character.valueOf('Ą'), Character.valueOf('a'));
        put(Character.valueOf('ą'), Character.valueOf('a'));
        put(Character.valueOf('Ć'), Character.valueOf('c'));
        put(Character.valueOf('ć'), Character.valueOf('c'));
        put(Character.valueOf('Ĉ'), Character.valueOf('c'));
        put(Character.valueOf('ĉ'), Character.valueOf('c'));
        put(Character.valueOf('Ċ'), Character.valueOf('c'));
        put(Character.valueOf('ċ'), Character.valueOf('c'));
        put(Character.valueOf('Č'), Character.valueOf('c'));
        put(Character.valueOf('č'), Character.valueOf('c'));
        put(Character.valueOf('Ď'), Character.valueOf('d'));
        put(Character.valueOf('ď'), Character.valueOf('d'));
        put(Character.valueOf('Đ'), Character.valueOf('d'));
        put(Character.valueOf('đ'), Character.valueOf('d'));
        put(Character.valueOf('Ē'), Character.valueOf('e'));
        put(Character.valueOf('ē'), Character.valueOf('e'));
        put(Character.valueOf('Ĕ'), Character.valueOf('e'));
        put(Character.valueOf('ĕ'), Character.valueOf('e'));
        put(Character.valueOf('Ė'), Character.valueOf('e'));
        put(Character.valueOf('ė'), Character.valueOf('e'));
        put(Character.valueOf('Ę'), Character.valueOf('e'));
        put(Character.valueOf('ę'), Character.valueOf('e'));
        put(Character.valueOf('Ě'), Character.valueOf('e'));
        put(Character.valueOf('ě'), Character.valueOf('e'));
        put(Character.valueOf('Ĝ'), Character.valueOf('g'));
        put(Character.valueOf('ĝ'), Character.valueOf('g'));
        put(Character.valueOf('Ğ'), Character.valueOf('g'));
        put(Character.valueOf('ğ'), Character.valueOf('g'));
        put(Character.valueOf('Ġ'), Character.valueOf('g'));
        put(Character.valueOf('ġ'), Character.valueOf('g'));
        put(Character.valueOf('Ģ'), Character.valueOf('g'));
        put(Character.valueOf('ģ'), Character.valueOf('g'));
        put(Character.valueOf('Ĥ'), Character.valueOf('h'));
        put(Character.valueOf('ĥ'), Character.valueOf('h'));
        put(Character.valueOf('Ħ'), Character.valueOf('h'));
        put(Character.valueOf('ħ'), Character.valueOf('h'));
        put(Character.valueOf('Ĩ'), Character.valueOf('i'));
        put(Character.valueOf('ĩ'), Character.valueOf('i'));
        put(Character.valueOf('Ī'), Character.valueOf('i'));
        put(Character.valueOf('ī'), Character.valueOf('i'));
        put(Character.valueOf('Ĭ'), Character.valueOf('i'));
        put(Character.valueOf('ĭ'), Character.valueOf('i'));
        put(Character.valueOf('Į'), Character.valueOf('i'));
        put(Character.valueOf('į'), Character.valueOf('i'));
        put(Character.valueOf('İ'), Character.valueOf('i'));
        put(Character.valueOf('ı'), Character.valueOf('i'));
        put(Character.valueOf('Ĵ'), Character.valueOf('j'));
        put(Character.valueOf('ĵ'), Character.valueOf('j'));
        put(Character.valueOf('Ķ'), Character.valueOf('k'));
        put(Character.valueOf('ķ'), Character.valueOf('k'));
        put(Character.valueOf('Ĺ'), Character.valueOf('l'));
        put(Character.valueOf('ĺ'), Character.valueOf('l'));
        put(Character.valueOf('Ļ'), Character.valueOf('l'));
        put(Character.valueOf('ļ'), Character.valueOf('l'));
        put(Character.valueOf('Ľ'), Character.valueOf('l'));
        put(Character.valueOf('ľ'), Character.valueOf('l'));
        put(Character.valueOf('Ŀ'), Character.valueOf('l'));
        put(Character.valueOf('ŀ'), Character.valueOf('l'));
        put(Character.valueOf('Ł'), Character.valueOf('l'));
        put(Character.valueOf('ł'), Character.valueOf('l'));
        put(Character.valueOf('Ń'), Character.valueOf('n'));
        put(Character.valueOf('ń'), Character.valueOf('n'));
        put(Character.valueOf('Ņ'), Character.valueOf('n'));
        put(Character.valueOf('ņ'), Character.valueOf('n'));
        put(Character.valueOf('Ň'), Character.valueOf('n'));
        put(Character.valueOf('ň'), Character.valueOf('n'));
        put(Character.valueOf('ŉ'), Character.valueOf('n'));
        put(Character.valueOf('Ō'), Character.valueOf('o'));
        put(Character.valueOf('ō'), Character.valueOf('o'));
        put(Character.valueOf('Ŏ'), Character.valueOf('o'));
        put(Character.valueOf('ŏ'), Character.valueOf('o'));
        put(Character.valueOf('Ő'), Character.valueOf('o'));
        put(Character.valueOf('ő'), Character.valueOf('o'));
        put(Character.valueOf('Ŕ'), Character.valueOf('r'));
        put(Character.valueOf('ŕ'), Character.valueOf('r'));
        put(Character.valueOf('Ŗ'), Character.valueOf('r'));
        put(Character.valueOf('ŗ'), Character.valueOf('r'));
        put(Character.valueOf('Ř'), Character.valueOf('r'));
        put(Character.valueOf('ř'), Character.valueOf('r'));
        put(Character.valueOf('Ś'), Character.valueOf('s'));
        put(Character.valueOf('ś'), Character.valueOf('s'));
        put(Character.valueOf('Ŝ'), Character.valueOf('s'));
        put(Character.valueOf('ŝ'), Character.valueOf('s'));
        put(Character.valueOf('Ş'), Character.valueOf('s'));
        put(Character.valueOf('ş'), Character.valueOf('s'));
        put(Character.valueOf('Š'), Character.valueOf('s'));
        put(Character.valueOf('š'), Character.valueOf('s'));
        put(Character.valueOf('Ţ'), Character.valueOf('t'));
        put(Character.valueOf('ţ'), Character.valueOf('t'));
        put(Character.valueOf('Ť'), Character.valueOf('t'));
        put(Character.valueOf('ť'), Character.valueOf('t'));
        put(Character.valueOf('Ŧ'), Character.valueOf('t'));
        put(Character.valueOf('ŧ'), Character.valueOf('t'));
        put(Character.valueOf('Ũ'), Character.valueOf('u'));
        put(Character.valueOf('ũ'), Character.valueOf('u'));
        put(Character.valueOf('Ū'), Character.valueOf('u'));
        put(Character.valueOf('ū'), Character.valueOf('u'));
        put(Character.valueOf('Ŭ'), Character.valueOf('u'));
        put(Character.valueOf('ŭ'), Character.valueOf('u'));
        put(Character.valueOf('Ů'), Character.valueOf('u'));
        put(Character.valueOf('ů'), Character.valueOf('u'));
        put(Character.valueOf('Ű'), Character.valueOf('u'));
        put(Character.valueOf('ű'), Character.valueOf('u'));
        put(Character.valueOf('Ų'), Character.valueOf('u'));
        put(Character.valueOf('ų'), Character.valueOf('u'));
        put(Character.valueOf('Ŵ'), Character.valueOf('w'));
        put(Character.valueOf('ŵ'), Character.valueOf('w'));
        put(Character.valueOf('Ŷ'), Character.valueOf('y'));
        put(Character.valueOf('ŷ'), Character.valueOf('y'));
        put(Character.valueOf('Ÿ'), Character.valueOf('y'));
        put(Character.valueOf('Ź'), Character.valueOf('z'));
        put(Character.valueOf('ź'), Character.valueOf('z'));
        put(Character.valueOf('Ż'), Character.valueOf('z'));
        put(Character.valueOf('ż'), Character.valueOf('z'));
        put(Character.valueOf('Ž'), Character.valueOf('z'));
        put(Character.valueOf('ž'), Character.valueOf('z'));
        put(Character.valueOf('ſ'), Character.valueOf('s'));
        put(Character.valueOf('ƀ'), Character.valueOf('b'));
        put(Character.valueOf('Ɓ'), Character.valueOf('b'));
        put(Character.valueOf('Ƃ'), Character.valueOf('b'));
        put(Character.valueOf('ƃ'), Character.valueOf('b'));
        put(Character.valueOf('Ɔ'), Character.valueOf('o'));
        put(Character.valueOf('Ƈ'), Character.valueOf('c'));
        put(Character.valueOf('ƈ'), Character.valueOf('c'));
        put(Character.valueOf('Ɖ'), Character.valueOf('d'));
        put(Character.valueOf('Ɗ'), Character.valueOf('d'));
        put(Character.valueOf('Ƌ'), Character.valueOf('d'));
        put(Character.valueOf('ƌ'), Character.valueOf('d'));
        put(Character.valueOf('Ɛ'), Character.valueOf('e'));
        put(Character.valueOf('Ƒ'), Character.valueOf('f'));
        put(Character.valueOf('ƒ'), Character.valueOf('f'));
        put(Character.valueOf('Ɠ'), Character.valueOf('g'));
        put(Character.valueOf('Ɨ'), Character.valueOf('i'));
        put(Character.valueOf('Ƙ'), Character.valueOf('k'));
        put(Character.valueOf('ƙ'), Character.valueOf('k'));
        put(Character.valueOf('ƚ'), Character.valueOf('l'));
        put(Character.valueOf('Ɲ'), Character.valueOf('n'));
        put(Character.valueOf('ƞ'), Character.valueOf('n'));
        put(Character.valueOf('Ɵ'), Character.valueOf('o'));
        put(Character.valueOf('Ơ'), Character.valueOf('o'));
        put(Character.valueOf('ơ'), Character.valueOf('o'));
        put(Character.valueOf('Ƥ'), Character.valueOf('p'));
        put(Character.valueOf('ƥ'), Character.valueOf('p'));
        put(Character.valueOf('ƫ'), Character.valueOf('t'));
        put(Character.valueOf('Ƭ'), Character.valueOf('t'));
        put(Character.valueOf('ƭ'), Character.valueOf('t'));
        put(Character.valueOf('Ʈ'), Character.valueOf('t'));
        put(Character.valueOf('Ư'), Character.valueOf('u'));
        put(Character.valueOf('ư'), Character.valueOf('u'));
        put(Character.valueOf('Ʋ'), Character.valueOf('v'));
        put(Character.valueOf('Ƴ'), Character.valueOf('y'));
        put(Character.valueOf('ƴ'), Character.valueOf('y'));
        put(Character.valueOf('Ƶ'), Character.valueOf('z'));
        put(Character.valueOf('ƶ'), Character.valueOf('z'));
        put(Character.valueOf('Ǎ'), Character.valueOf('a'));
        put(Character.valueOf('ǎ'), Character.valueOf('a'));
        put(Character.valueOf('Ǐ'), Character.valueOf('i'));
        put(Character.valueOf('ǐ'), Character.valueOf('i'));
        put(Character.valueOf('Ǒ'), Character.valueOf('o'));
        put(Character.valueOf('ǒ'), Character.valueOf('o'));
        put(Character.valueOf('Ǔ'), Character.valueOf('u'));
        put(Character.valueOf('ǔ'), Character.valueOf('u'));
        put(Character.valueOf('Ǖ'), Character.valueOf('u'));
        put(Character.valueOf('ǖ'), Character.valueOf('u'));
        put(Character.valueOf('Ǘ'), Character.valueOf('u'));
        put(Character.valueOf('ǘ'), Character.valueOf('u'));
        put(Character.valueOf('Ǚ'), Character.valueOf('u'));
        put(Character.valueOf('ǚ'), Character.valueOf('u'));
        put(Character.valueOf('Ǜ'), Character.valueOf('u'));
        put(Character.valueOf('ǜ'), Character.valueOf('u'));
        put(Character.valueOf('Ǟ'), Character.valueOf('a'));
        put(Character.valueOf('ǟ'), Character.valueOf('a'));
        put(Character.valueOf('Ǡ'), Character.valueOf('a'));
        put(Character.valueOf('ǡ'), Character.valueOf('a'));
        put(Character.valueOf('Ǥ'), Character.valueOf('g'));
        put(Character.valueOf('ǥ'), Character.valueOf('g'));
        put(Character.valueOf('Ǧ'), Character.valueOf('g'));
        put(Character.valueOf('ǧ'), Character.valueOf('g'));
        put(Character.valueOf('Ǩ'), Character.valueOf('k'));
        put(Character.valueOf('ǩ'), Character.valueOf('k'));
        put(Character.valueOf('Ǫ'), Character.valueOf('o'));
        put(Character.valueOf('ǫ'), Character.valueOf('o'));
        put(Character.valueOf('Ǭ'), Character.valueOf('o'));
        put(Character.valueOf('ǭ'), Character.valueOf('o'));
        put(Character.valueOf('ǰ'), Character.valueOf('j'));
        put(Character.valueOf('Ǵ'), Character.valueOf('g'));
        put(Character.valueOf('ǵ'), Character.valueOf('g'));
        put(Character.valueOf('Ǹ'), Character.valueOf('n'));
        put(Character.valueOf('ǹ'), Character.valueOf('n'));
        put(Character.valueOf('Ǻ'), Character.valueOf('a'));
        put(Character.valueOf('ǻ'), Character.valueOf('a'));
        put(Character.valueOf('Ǿ'), Character.valueOf('o'));
        put(Character.valueOf('ǿ'), Character.valueOf('o'));
        put(Character.valueOf('Ȁ'), Character.valueOf('a'));
        put(Character.valueOf('ȁ'), Character.valueOf('a'));
        put(Character.valueOf('Ȃ'), Character.valueOf('a'));
        put(Character.valueOf('ȃ'), Character.valueOf('a'));
        put(Character.valueOf('Ȅ'), Character.valueOf('e'));
        put(Character.valueOf('ȅ'), Character.valueOf('e'));
        put(Character.valueOf('Ȇ'), Character.valueOf('e'));
        put(Character.valueOf('ȇ'), Character.valueOf('e'));
        put(Character.valueOf('Ȉ'), Character.valueOf('i'));
        put(Character.valueOf('ȉ'), Character.valueOf('i'));
        put(Character.valueOf('Ȋ'), Character.valueOf('i'));
        put(Character.valueOf('ȋ'), Character.valueOf('i'));
        put(Character.valueOf('Ȍ'), Character.valueOf('o'));
        put(Character.valueOf('ȍ'), Character.valueOf('o'));
        put(Character.valueOf('Ȏ'), Character.valueOf('o'));
        put(Character.valueOf('ȏ'), Character.valueOf('o'));
        put(Character.valueOf('Ȑ'), Character.valueOf('r'));
        put(Character.valueOf('ȑ'), Character.valueOf('r'));
        put(Character.valueOf('Ȓ'), Character.valueOf('r'));
        put(Character.valueOf('ȓ'), Character.valueOf('r'));
        put(Character.valueOf('Ȕ'), Character.valueOf('u'));
        put(Character.valueOf('ȕ'), Character.valueOf('u'));
        put(Character.valueOf('Ȗ'), Character.valueOf('u'));
        put(Character.valueOf('ȗ'), Character.valueOf('u'));
        put(Character.valueOf('Ș'), Character.valueOf('s'));
        put(Character.valueOf('ș'), Character.valueOf('s'));
        put(Character.valueOf('Ț'), Character.valueOf('t'));
        put(Character.valueOf('ț'), Character.valueOf('t'));
        put(Character.valueOf('Ȟ'), Character.valueOf('h'));
        put(Character.valueOf('ȟ'), Character.valueOf('h'));
        put(Character.valueOf('Ƞ'), Character.valueOf('n'));
        put(Character.valueOf('ȡ'), Character.valueOf('d'));
        put(Character.valueOf('Ȥ'), Character.valueOf('z'));
        put(Character.valueOf('ȥ'), Character.valueOf('z'));
        put(Character.valueOf('Ȧ'), Character.valueOf('a'));
        put(Character.valueOf('ȧ'), Character.valueOf('a'));
        put(Character.valueOf('Ȩ'), Character.valueOf('e'));
        put(Character.valueOf('ȩ'), Character.valueOf('e'));
        put(Character.valueOf('Ȫ'), Character.valueOf('o'));
        put(Character.valueOf('ȫ'), Character.valueOf('o'));
        put(Character.valueOf('Ȭ'), Character.valueOf('o'));
        put(Character.valueOf('ȭ'), Character.valueOf('o'));
        put(Character.valueOf('Ȯ'), Character.valueOf('o'));
        put(Character.valueOf('ȯ'), Character.valueOf('o'));
        put(Character.valueOf('Ȱ'), Character.valueOf('o'));
        put(Character.valueOf('ȱ'), Character.valueOf('o'));
        put(Character.valueOf('Ȳ'), Character.valueOf('y'));
        put(Character.valueOf('ȳ'), Character.valueOf('y'));
        put(Character.valueOf('Ⱥ'), Character.valueOf('a'));
        put(Character.valueOf('Ȼ'), Character.valueOf('c'));
        put(Character.valueOf('ȼ'), Character.valueOf('c'));
        put(Character.valueOf('Ƚ'), Character.valueOf('l'));
        put(Character.valueOf('Ⱦ'), Character.valueOf('t'));
        put(Character.valueOf('ȿ'), Character.valueOf('s'));
        put(Character.valueOf('ɀ'), Character.valueOf('z'));
        put(Character.valueOf('Ƀ'), Character.valueOf('b'));
        put(Character.valueOf('Ʉ'), Character.valueOf('u'));
        put(Character.valueOf('Ɇ'), Character.valueOf('e'));
        put(Character.valueOf('ɇ'), Character.valueOf('e'));
        put(Character.valueOf('Ɉ'), Character.valueOf('j'));
        put(Character.valueOf('ɉ'), Character.valueOf('j'));
        put(Character.valueOf('Ɋ'), Character.valueOf('q'));
        put(Character.valueOf('ɋ'), Character.valueOf('q'));
        put(Character.valueOf('Ɍ'), Character.valueOf('r'));
        put(Character.valueOf('ɍ'), Character.valueOf('r'));
        put(Character.valueOf('Ɏ'), Character.valueOf('y'));
        put(Character.valueOf('ɏ'), Character.valueOf('y'));
        put(Character.valueOf('¹'), Character.valueOf('1'));
        put(Character.valueOf('²'), Character.valueOf('2'));
        put(Character.valueOf('³'), Character.valueOf('3'));

        put(Character.valueOf('a'), Character.valueOf('a'));
        put(Character.valueOf('\u1ead'), Character.valueOf('a'));
        put(Character.valueOf('\u1eac'), Character.valueOf('a'));
        put(Character.valueOf('ắ'), Character.valueOf('a'));
        put(Character.valueOf('Ắ'), Character.valueOf('a'));
        put(Character.valueOf('ả'), Character.valueOf('a'));
        put(Character.valueOf('Ả'), Character.valueOf('a'));
        put(Character.valueOf('ạ'), Character.valueOf('a'));
        put(Character.valueOf('Ạ'), Character.valueOf('a'));
        put(Character.valueOf('ª'), Character.valueOf('a'));
        put(Character.valueOf('\ua307'), Character.valueOf('c'));
        put(Character.valueOf('d'), Character.valueOf('d'));
        put(Character.valueOf('ể'), Character.valueOf('e'));
        put(Character.valueOf('Ể'), Character.valueOf('e'));
        put(Character.valueOf('Ẹ'), Character.valueOf('e'));
        put(Character.valueOf('ẹ'), Character.valueOf('e'));
        put(Character.valueOf('Ị'), Character.valueOf('i'));
        put(Character.valueOf('ị'), Character.valueOf('i'));
        put(Character.valueOf('ố'), Character.valueOf('o'));
        put(Character.valueOf('Ố'), Character.valueOf('o'));
        put(Character.valueOf('ớ'), Character.valueOf('o'));
        put(Character.valueOf('Ớ'), Character.valueOf('o'));
        put(Character.valueOf('Ọ'), Character.valueOf('o'));
        put(Character.valueOf('ọ'), Character.valueOf('o'));
        put(Character.valueOf('º'), Character.valueOf('o'));
        put(Character.valueOf('§'), Character.valueOf('s'));
        put(Character.valueOf('Ṡ'), Character.valueOf('s'));
        put(Character.valueOf('ṡ'), Character.valueOf('s'));
        put(Character.valueOf('Ṣ'), Character.valueOf('s'));
        put(Character.valueOf('ṣ'), Character.valueOf('s'));
        put(Character.valueOf('Ṥ'), Character.valueOf('s'));
        put(Character.valueOf('ṥ'), Character.valueOf('s'));
        put(Character.valueOf('Ṧ'), Character.valueOf('s'));
        put(Character.valueOf('ṧ'), Character.valueOf('s'));
        put(Character.valueOf('Ṩ'), Character.valueOf('s'));
        put(Character.valueOf('ṩ'), Character.valueOf('s'));
        put(Character.valueOf('ụ'), Character.valueOf('u'));
        put(Character.valueOf('Ụ'), Character.valueOf('u'));
        put(Character.valueOf('Ỵ'), Character.valueOf('y'));
        put(Character.valueOf('ỵ'), Character.valueOf('y'));
    }};

    /**
     * Orders keywords by their letters, reading each string only up to its first '(', its first
     * ',' or its end, and folding case and diacritics through compareChar. Whitespace and special
     * characters are stepped over when the other side holds a letter. If the letters tie, the
     * string with fewer letters comes first, then the one with fewer special characters, then the
     * one with the lower raw code at the first same-type position whose codes differed.
     */
    public static final Comparator<String> KEYWORD_COMPARATOR =
            new Comparator<String>() {
                // Classifies a character for the walk. '\0', which also stands for past-the-end,
                // '(' and ',' end the comparable part. Combining diacritical marks count as
                // letters even if isSpecialChar would accept them, and anything that is neither
                // whitespace nor special is a letter.
                DictString.CharType parse(char c) {
                    if (c == '\0'
                            || c == '('
                            || c == ',')
                        return DictString.CharType.END;
                    else if (StringUtil.isWhitespace(c))
                        return DictString.CharType.WHITE_SPACE;
                    else if (StringUtil.isCombiningDiacriticalMarks(c))
                        return DictString.CharType.LETTER;
                    else if (isSpecialChar(c))
                        return DictString.CharType.SPECIAL;
                    else
                        return DictString.CharType.LETTER;
                }

                // Walks both strings with separate indices and counts each letter and special
                // character once per string as it is read. Example: "Apple" against "apple"
                // matches at every step because compareChar folds case. Both reach END with equal
                // counts, so the result is firstDiff, 'A' - 'a' = -32, which places "Apple" first.
                @Override
                public int compare(String str1, String str2) {
                    int compare = 0;
                    char c1, c2;
                    int length1, length2;
                    int index1, index2;
                    int preIndex1, preIndex2;
                    int code1, code2;
                    DictString.CharType type1, type2;
                    int letterCount1 = 0;
                    int punctCount1 = 0;
                    int letterCount2 = 0;
                    int punctCount2 = 0;
                    int firstDiff = 0;
                    int postIndex1, postIndex2;
                    // preIndex starts below index, so the first pass reads position 0 of each
                    // string.
                    preIndex1 = preIndex2 = -1;
                    c1 = c2 = '\0';
                    type1 = type2 = DictString.CharType.NONE;
                    length1 = str1.length();
                    length2 = str2.length();
                    index1 = index2 = 0;
                    while (true) {
                        // a character is read again only after its index has moved
                        if (preIndex1 < index1) {
                            // Past the end the character becomes '\0', which parse classifies as
                            // END, so a shorter string waits at its end while the other one
                            // continues.
                            if (index1 < length1)
                                c1 = str1.charAt(index1);
                            else
                                c1 = '\0';
                            switch (type1 = parse(c1)) {
                                case LETTER:
                                    letterCount1++;
                                    break;
                                case SPECIAL:
                                    punctCount1++;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (preIndex2 < index2) {
                            if (index2 < length2)
                                c2 = str2.charAt(index2);
                            else
                                c2 = '\0';
                            switch (type2 = parse(c2)) {
                                case LETTER:
                                    letterCount2++;
                                    break;
                                case SPECIAL:
                                    punctCount2++;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Both sides are still inside their comparable parts.
                        if (type1 != DictString.CharType.END
                                && type2 != DictString.CharType.END) {
                            // Only pairs of the same type are compared, after the getOrder
                            // substitution. compare holds compareChar's result times 100.
                            // firstDiff keeps the raw code difference from the first such pair
                            // whose codes differ, even when compareChar treats that pair as equal.
                            if (type1 == type2) {
                                c1 = getOrder(c1);
                                c2 = getOrder(c2);
                                code1 = c1;
                                code2 = c2;
                                compare = compareChar(c1, c2) * 100;
                                if (firstDiff == 0)
                                    firstDiff = code1 - code2;
                                postIndex1 = index1 + 1;
                                postIndex2 = index2 + 1;
                            }
                            else {
                                // skip non-letters so that letters are compared with letters
                                postIndex1 = type1 != DictString.CharType.LETTER ? index1 + 1 : index1;
                                // Example: in "a-b" against "ab", if '-' is special it faces the
                                // letter 'b', so only str1 moves on and the two 'b's meet next.
                                // Two non-letters of different types, such as a space against a
                                // special character, both move.
                                postIndex2 = type2 != DictString.CharType.LETTER ? index2 + 1 : index2;
                            }
                        }
                        else {
                            // Once either side reaches END only the other one advances. Example:
                            // "ab" against "abc" holds str1 at its end while 'c' is read and
                            // counted; both then end, and 2 letters against 3 gives -1.
                            postIndex1 = type1 != DictString.CharType.END ? index1 + 1 : index1;
                            postIndex2 = type2 != DictString.CharType.END ? index2 + 1 : index2;
                        }
                        // compare becomes nonzero only in the same-type branch, so this returns at
                        // the first mismatching pair or falls through to the tie-breakers once
                        // both comparable parts are used up. Example: "bank (river)" against
                        // "bank" gives 0, because the space is skipped, '(' ends str1, and the
                        // counts and codes are all equal.
                        if (compare != 0
                                || (type1 == DictString.CharType.END
                                    && type2 == DictString.CharType.END)) {
                            if (compare == 0)
                                compare = letterCount1 - letterCount2;
                            if (compare == 0)
                                compare = punctCount1 - punctCount2;
                            if (compare == 0)
                                compare = firstDiff;
                            return compare;
                        }
                        // preIndex records where each side was, so the next pass rereads only a
                        // side that moved; a side held in place keeps its character and type.
                        preIndex1 = index1;
                        index1 = postIndex1;
                        preIndex2 = index2;
                        index2 = postIndex2;
                    }
                }

                char getOrder(char c) {
                    switch (c) {
                    case '\u2126':
                        return '-';
                    case '&':
                        return 'a';
                    default:
                        return c;
                    }
                }
            };
}
