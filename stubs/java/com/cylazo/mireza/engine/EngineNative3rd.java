package com.cylazo.mireza.engine;

import android.icu.text.Transliterator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * STAND-IN for the native engine 3 library (the JNI face of a C library that can't be had). It is
 * plain Java, does the engine's work itself and keeps the library's calls and return codes.
 *
 * Dictionary file (&lt;DB path&gt;&lt;name&gt;.dat): UTF-8 text, one line a record, fields separated by
 * TAB. The first line is the header:
 * <pre>
 *   MZ3 &lt;source language&gt; &lt;target language&gt; &lt;vendor&gt;
 * </pre>
 * (languages as Dict3DBManagerSDK numbers them, 2 = English; vendor the engine 3 vendor code).
 * Every other non-empty line is an entry:
 * <pre>
 *   &lt;SUID&gt; &lt;headword&gt; &lt;pronunciation&gt; &lt;meaning&gt; [&lt;Hangul reading&gt;]
 * </pre>
 * SUID: a number unique in the file and kept across its versions (history and favourites store
 * it). Pronunciation may be empty. Meaning: text in the tag form TagRemover describes, from the
 * part of speech on ("%Gnoun%N1.%Da round fruit%EAn apple a day."). The Hangul reading, the word
 * as a Korean writes it in Hangul, makes the entry a Hangulro candidate. Entries may come in any
 * order: the engine orders them by headword, case and accents folded (or by the dictionary's ICU
 * rules, see ICUCollator), equal ones in file order.
 *
 * Spell file (the name the dictionary registers, beside it): as StandInText describes it.
 *
 * Meaning masks: 0x10 headword, 0x40 pronunciation, 0x01 meaning, 0 everything.
 */
public class EngineNative3rd {
    private static final int OK = 0;
    private static final int ERROR_NO_EXIST_DB_FILE = 2;
    private static final int ERROR_SEARCH_FAIL = 4;
    private static final int ERROR_BAD_FILE = 5;

    private static final int MASK_MEANING = 0x01;
    private static final int MASK_HEADWORD = 0x10;
    private static final int MASK_PRONOUNCE = 0x40;

    private static final Charset UTF16LE = Charset.forName("UTF-16LE");
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String EXAMPLE_BULLET = "\uD83D\uDD09";
    private static final String HTML_HEAD = "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-16\">"
            + "<link rel=\"stylesheet\" type=\"text/css\" href=\"###LAYOUT###\">"
            + "<style>body { font-size: ###FONT_SIZE###pt; }</style></head>\n<body>";

    private static class Entry {
        int suid;
        String headword;
        String pronounce;
        String meaning;
        String hangul;
        String folded;
        Comparable<Object> key;
    }

    private static class Dict {
        int dbType;
        int source;
        int target;
        int vendor;
        long stamp;
        File file;
        ArrayList<Entry> entries = new ArrayList<Entry>();
        HashMap<Integer, Entry> bySuid = new HashMap<Integer, Entry>();
    }

    /** A result buffer: words with their SUIDs (-1 for spelling candidates) and the key position. */
    private static class Result {
        ArrayList<String> words = new ArrayList<String>();
        ArrayList<Integer> suids = new ArrayList<Integer>();
        int keyPos;
        boolean exact;
    }

    private static final HashMap<String, Dict> FILES = new HashMap<String, Dict>();
    private static final HashMap<Integer, Dict> DICTS = new HashMap<Integer, Dict>();
    private static final Result[] BUFFERS = { new Result(), new Result() };
    private static int sBuffer = 0;
    private static int sDicType = -1;
    private static int sResultSize = 50;
    private static String sWildcard = null;
    private static ArrayList<String> sSpellWords = null;

    public static synchronized int LibInit(byte[] path, boolean p1, boolean p2, boolean p3) {
        return OK;
    }

    public static synchronized void LibTerminate() {
        FILES.clear();
        DICTS.clear();
        BUFFERS[0] = new Result();
        BUFFERS[1] = new Result();
        sDicType = -1;
        sWildcard = null;
        sSpellWords = null;
    }

    public static synchronized void LibSetDicType(int dbType) {
        sDicType = dbType;
    }

    /**
     * Opens the file for the type LibSetDicType set. A file read before is read again only when it
     * has changed.
     */
    public static synchronized int LibOpenDB(byte[] path, boolean p1) {
        File file = new File(new String(path, UTF8));
        if (!file.isFile()) {
            DICTS.remove(sDicType);
            return ERROR_NO_EXIST_DB_FILE;
        }
        Dict dict = FILES.get(file.getPath());
        if (dict == null || dict.stamp != file.lastModified() || dict.dbType != sDicType) {
            try {
                dict = load(file, sDicType);
            } catch (IOException | RuntimeException e) {
                DICTS.remove(sDicType);
                return ERROR_BAD_FILE;
            }
            FILES.put(file.getPath(), dict);
        }
        DICTS.put(sDicType, dict);
        return OK;
    }

    private static Dict load(File file, int dbType) throws IOException {
        Dict dict = new Dict();
        dict.dbType = dbType;
        dict.stamp = file.lastModified();
        dict.file = file;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8))) {
            String[] header = in.readLine().split("\t");
            if (!"MZ3".equals(header[0])) {
                throw new IOException("not an engine 3 dictionary: " + file);
            }
            dict.source = Integer.parseInt(header[1].trim());
            dict.target = Integer.parseInt(header[2].trim());
            dict.vendor = Integer.parseInt(header[3].trim());
            for (String line; (line = in.readLine()) != null;) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] field = line.split("\t", -1);
                Entry entry = new Entry();
                entry.suid = Integer.parseInt(field[0].trim());
                entry.headword = field[1];
                entry.pronounce = field[2];
                entry.meaning = field[3];
                entry.hangul = (field.length > 4) ? field[4].trim() : "";
                entry.folded = fold(entry.headword);
                entry.key = key(dict, entry.headword);
                dict.entries.add(entry);
                dict.bySuid.put(entry.suid, entry);
            }
        }
        Collections.sort(dict.entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return a.key.compareTo(b.key);
            }
        });
        return dict;
    }

    private static String fold(String text) {
        return StandInText.fold(text);
    }

    @SuppressWarnings("unchecked")
    private static Comparable<Object> key(Dict dict, String text) {
        if (ICUCollator.isUsableICU(dict.dbType)) {
            ICUCollator.getInstance().initialize(dict.dbType);
            StringKey key = ICUCollator.getInstance().getStringKey(dict.dbType, text);
            if (key != null) {
                return (Comparable<Object>) (Comparable<?>) key;
            }
        }
        return (Comparable<Object>) (Comparable<?>) fold(text);
    }

    /** The index of the first entry not before text. */
    private static int lowerBound(Dict dict, String text) {
        Comparable<Object> key = key(dict, text);
        int low = 0;
        int high = dict.entries.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (dict.entries.get(mid).key.compareTo(key) < 0) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    /** The open dictionary, read again first when its file has been replaced (an update). */
    private static Dict current() {
        Dict dict = DICTS.get(sDicType);
        if (dict != null && dict.file.lastModified() != dict.stamp && dict.file.isFile()) {
            try {
                dict = load(dict.file, sDicType);
                FILES.put(dict.file.getPath(), dict);
                DICTS.put(sDicType, dict);
            } catch (IOException | RuntimeException e) {
                // the file being written: the old contents serve until it is whole
            }
        }
        return dict;
    }

    private static String utf16(byte[] bytes) {
        return (bytes == null) ? "" : new String(bytes, UTF16LE);
    }

    public static synchronized void LibSetResultSize(int size) {
        sResultSize = Math.max(size, 1);
    }

    public static synchronized void LibChangeBuf(boolean alternate) {
        sBuffer = alternate ? 1 : 0;
    }

    /**
     * Fills the buffer with a window of list for paging: it ends half the result size past the
     * first entry the caller will show, so its last entry is the last one shown; entries before
     * fill the rest.
     */
    private static void setWindow(List<Entry> list, int keyPos, int firstShown, boolean exact) {
        int end = Math.min(list.size(), firstShown + sResultSize / 2);
        int start = Math.max(0, end - sResultSize);
        Result result = new Result();
        for (Entry entry : list.subList(start, Math.max(start, end))) {
            result.words.add(entry.headword);
            result.suids.add(entry.suid);
        }
        result.keyPos = keyPos - start;
        result.exact = exact;
        BUFFERS[sBuffer] = result;
    }

    /** The headwords from the first one not before the word on; an error past the last one. */
    public static synchronized int LibSearchWord(byte[] word, boolean p1) {
        Dict dict = current();
        String text = utf16(word);
        int pos = (dict == null) ? 0 : lowerBound(dict, text);
        if (dict == null || pos >= dict.entries.size()) {
            BUFFERS[sBuffer] = new Result();
            return ERROR_SEARCH_FAIL;
        }
        setWindow(dict.entries, pos, pos, dict.entries.get(pos).folded.equals(fold(text)));
        return OK;
    }

    /** The entry (word, suid) in list, or -1. A negative suid takes the first entry of the word. */
    private static int indexOf(List<Entry> list, String word, int suid) {
        String folded = fold(word);
        for (int i = 0; i < list.size(); i++) {
            Entry entry = list.get(i);
            if (suid >= 0 ? entry.suid == suid : entry.folded.equals(folded)) {
                return i;
            }
        }
        return -1;
    }

    /** The headwords after the entry (word, suid), the entry itself at the key position. */
    public static synchronized int LibSearchByWL(byte[] word, int suid, boolean p1) {
        Dict dict = current();
        int pos = (dict == null) ? -1 : indexOf(dict.entries, utf16(word), suid);
        if (pos < 0) {
            BUFFERS[sBuffer] = new Result();
            return ERROR_SEARCH_FAIL;
        }
        setWindow(dict.entries, pos, pos + 1, true);
        return OK;
    }

    private static List<Entry> wildcardMatches(Dict dict, String pattern) {
        Pattern compiled = StandInText.wildcard(pattern);
        ArrayList<Entry> matches = new ArrayList<Entry>();
        for (Entry entry : dict.entries) {
            if (compiled.matcher(entry.folded).matches()) {
                matches.add(entry);
            }
        }
        return matches;
    }

    /** The headwords matching the pattern: '*' any run of characters, '?' one character. */
    public static synchronized int LibWildCardSearch(byte[] pattern) {
        Dict dict = current();
        sWildcard = utf16(pattern);
        List<Entry> matches = (dict == null) ? new ArrayList<Entry>() : wildcardMatches(dict, sWildcard);
        if (matches.isEmpty()) {
            BUFFERS[sBuffer] = new Result();
            return ERROR_SEARCH_FAIL;
        }
        setWindow(matches, 0, 0, false);
        return OK;
    }

    /** The last pattern's matches after the entry (word, suid). */
    public static synchronized int LibWildCardSearchByWL(byte[] word, int suid) {
        Dict dict = current();
        List<Entry> matches = (dict == null || sWildcard == null) ? new ArrayList<Entry>() : wildcardMatches(dict, sWildcard);
        int pos = indexOf(matches, utf16(word), suid);
        if (pos < 0) {
            BUFFERS[sBuffer] = new Result();
            return ERROR_SEARCH_FAIL;
        }
        setWindow(matches, pos, pos + 1, true);
        return OK;
    }

    /**
     * Exact search: the entries whose headword is the word, case and accents aside. Returns their
     * number, at most the result size.
     */
    public static synchronized int LibUnifiySearch(byte[] word, int dbType, int option, int p1) {
        Dict dict = DICTS.get(dbType);
        Result result = new Result();
        if (dict != null) {
            String folded = fold(utf16(word));
            for (int i = lowerBound(dict, utf16(word)); i < dict.entries.size() && result.words.size() < sResultSize; i++) {
                Entry entry = dict.entries.get(i);
                if (!entry.folded.equals(folded)) {
                    break;
                }
                result.words.add(entry.headword);
                result.suids.add(entry.suid);
            }
        }
        result.exact = !result.words.isEmpty();
        BUFFERS[sBuffer] = result;
        return result.words.size();
    }

    public static synchronized ResultWordList3rd LibGetResult() {
        Result result = BUFFERS[sBuffer];
        return new ResultWordList3rd(result.words.size(), result.keyPos, result.exact);
    }

    /** The word at index of the last result, UTF-16LE. */
    public static synchronized byte[] LibGetWordList(int index, int dbType) {
        Result result = BUFFERS[sBuffer];
        if (index < 0 || index >= result.words.size()) {
            return null;
        }
        return result.words.get(index).getBytes(UTF16LE);
    }

    public static synchronized int LibGetWordSuid(int index) {
        Result result = BUFFERS[sBuffer];
        return (index < 0 || index >= result.suids.size()) ? -1 : result.suids.get(index);
    }

    public static synchronized int LibGetResultSize() {
        return BUFFERS[sBuffer].words.size();
    }

    /** Only the multi-dictionary type 0xfff0 asks this, and no dictionary registers it. */
    public static synchronized int[] LibIntegrationDBArray() {
        return null;
    }

    private static Entry findEntry(int dbType, byte[] word, int suid) {
        Dict dict = DICTS.get(dbType);
        if (dict == null) {
            return null;
        }
        if (suid >= 0) {
            return dict.bySuid.get(suid);
        }
        int pos = indexOf(dict.entries, utf16(word), -1);
        return (pos < 0) ? null : dict.entries.get(pos);
    }

    /** The fields mask selects, in tag form. */
    private static String tagText(Entry entry, int mask) {
        if (mask == 0) {
            mask = 0x7f;
        }
        StringBuilder text = new StringBuilder();
        if ((mask & MASK_HEADWORD) != 0) {
            text.append('%').append(TagRemover.TAG_KEYWORD).append(entry.headword);
        }
        if ((mask & MASK_PRONOUNCE) != 0 && !entry.pronounce.isEmpty()) {
            text.append('%').append(TagRemover.TAG_PRONOUNCE).append(entry.pronounce);
        }
        if ((mask & MASK_MEANING) != 0) {
            text.append('%').append(TagRemover.TAG_MEANING).append(entry.meaning);
        }
        return text.toString();
    }

    private static byte[] limit(String text, int limit) {
        byte[] bytes = text.getBytes(UTF16LE);
        if (bytes.length > limit) {
            byte[] cut = new byte[limit & ~1];
            System.arraycopy(bytes, 0, cut, 0, cut.length);
            return cut;
        }
        return bytes;
    }

    /** The entry's fields in tag form, UTF-16LE, at most size bytes; null for no entry. */
    public static synchronized byte[] LibGetMeaning(int dbType, int mask, byte[] word, int suid, int size,
            boolean useHtml, boolean full) {
        Entry entry = findEntry(dbType, word, suid);
        return (entry == null) ? null : limit(tagText(entry, mask), size);
    }

    public static synchronized byte[] LibGetMeaningData(int dbType, byte[] word, int suid, int mask, boolean withLink) {
        Entry entry = findEntry(dbType, word, suid);
        return (entry == null) ? null : tagText(entry, mask).getBytes(UTF16LE);
    }

    /** The entry as an HTML page, UTF-16LE; the fields have the classes of the meaning CSS. */
    public static synchronized byte[] LibGetMeaningOutByHTMLWithToken(int dbType, int mask, byte[] word, int suid, int limit) {
        Entry entry = findEntry(dbType, word, suid);
        if (entry == null) {
            return null;
        }
        String text = tagText(entry, mask);
        StringBuilder html = new StringBuilder(HTML_HEAD).append("<div class=\"keyfield\">");
        boolean inKeyField = true;
        boolean inSense = false;
        int start = 0;
        char tag = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i < text.length() && !TagRemover.isTag(text, i)) {
                continue;
            }
            String field = html(text.substring(start, i));
            switch (tag) {
            case TagRemover.TAG_KEYWORD:
                html.append("<span class=\"keyword\">").append(field).append("</span>");
                break;
            case TagRemover.TAG_PRONOUNCE:
                html.append(" <span class=\"pronoun\">[").append(field).append("]</span>");
                break;
            case TagRemover.TAG_PART:
                html.append("<div class=\"part\">").append(field).append("</div>");
                break;
            case TagRemover.TAG_NUMBER:
                html.append("<div class=\"meaning\"><span class=\"submeaning\">").append(field).append("</span> ");
                inSense = true;
                break;
            case TagRemover.TAG_DEFINITION:
                html.append(inSense ? "" : "<div class=\"meaning\">").append(field);
                inSense = true;
                break;
            case TagRemover.TAG_EXAMPLE:
                html.append("<div class=\"example\">").append(EXAMPLE_BULLET).append(' ').append(field).append("</div>");
                break;
            case TagRemover.TAG_IDIOM:
                html.append("<div class=\"idiom\">").append(field).append("</div>");
                break;
            default:
                html.append(field);
                break;
            }
            if (i == text.length()) {
                break;
            }
            tag = text.charAt(i + 1);
            // A sense runs to the next field that is not its definition; the key field to %M.
            if (inSense && tag != TagRemover.TAG_DEFINITION) {
                html.append("</div>");
                inSense = false;
            }
            if (inKeyField && tag == TagRemover.TAG_MEANING) {
                html.append("</div>");
                inKeyField = false;
            }
            start = i + 2;
            i++;
        }
        html.append(inSense ? "</div>" : "").append(inKeyField ? "</div>" : "").append("</body></html>");
        return limit(html.toString(), limit);
    }

    /** Text escaped for HTML, symbols "%U<n>?" as character references. */
    private static String html(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int symbolEnd = TagRemover.symbolEnd(text, i);
            if (symbolEnd > 0) {
                out.append("&#").append(text, i + 2, symbolEnd).append(';');
                i = symbolEnd;
            } else if (c == '&' || c == '<' || c == '>' || c == '"') {
                out.append("&#").append((int) c).append(';');
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** The symbol table: symbol n is the character with code n. */
    public static int LibGetUnicodeFromDioSymbol(short symbol) {
        return symbol & 0xffff;
    }

    public static synchronized int LibGetSourceLanguage(int dbType) {
        Dict dict = DICTS.get(dbType);
        return (dict == null) ? 0x2e : dict.source;
    }

    public static synchronized int LibGetTargetLanguage(int dbType) {
        Dict dict = DICTS.get(dbType);
        return (dict == null) ? 0x2e : dict.target;
    }

    public static synchronized int LibGetContentsVendor(int dbType) {
        Dict dict = DICTS.get(dbType);
        return (dict == null) ? 0x1e : dict.vendor;
    }

    /** Reads the spell file at path (UTF-8). 0, or ERROR_NO_EXIST_DB_FILE when it can't be read. */
    public static synchronized int LibSpellCheckInit(byte[] path, int dbType) {
        sSpellWords = StandInText.readWords(new File(new String(path, UTF8)));
        return (sSpellWords == null) ? ERROR_NO_EXIST_DB_FILE : OK;
    }

    /**
     * Puts the spelling candidates of the word (ISO-8859-1) into the result buffer, at most ten,
     * nearest first. 0, or ERROR_SEARCH_FAIL before LibSpellCheckInit.
     */
    public static synchronized int LibSpellCheckSearch(byte[] word) {
        Result result = new Result();
        BUFFERS[sBuffer] = result;
        if (sSpellWords == null) {
            return ERROR_SEARCH_FAIL;
        }
        for (String candidate : StandInText.suggestions(sSpellWords, new String(word, Charset.forName("ISO-8859-1")), 10)) {
            result.words.add(candidate);
            result.suids.add(-1);
        }
        return OK;
    }

    /**
     * Hangulro: puts the headwords of the current dictionary whose Hangul reading is the given
     * text (UTF-16 units) into the result buffer. 0, or ERROR_SEARCH_FAIL with no dictionary open.
     */
    public static synchronized int LibHangulroSearch(int[] word, boolean init, int language) {
        Result result = new Result();
        BUFFERS[sBuffer] = result;
        Dict dict = current();
        if (dict == null || word == null) {
            return ERROR_SEARCH_FAIL;
        }
        StringBuilder text = new StringBuilder();
        for (int c : word) {
            text.append((char) c);
        }
        String reading = text.toString().replace(" ", "");
        for (Entry entry : dict.entries) {
            if (!entry.hangul.isEmpty() && entry.hangul.replace(" ", "").equals(reading)
                    && !result.words.contains(entry.headword)) {
                result.words.add(entry.headword);
                result.suids.add(entry.suid);
            }
        }
        return OK;
    }

    private static final HashMap<String, Transliterator> TRANSLITERATORS = new HashMap<String, Transliterator>();

    public static byte[] LibKatakanaToHirakana(byte[] text) {
        return transliterate("Katakana-Hiragana", text);
    }

    public static byte[] LibTraditionalToSimplified(byte[] text) {
        return transliterate("Traditional-Simplified", text);
    }

    /** Converts UTF-16LE text through the platform's ICU transliterator (Android 10 and later). */
    private static synchronized byte[] transliterate(String id, byte[] text) {
        if (text == null) {
            return null;
        }
        if (!TRANSLITERATORS.containsKey(id)) {
            TRANSLITERATORS.put(id, Transliterator.getInstance(id));
        }
        return TRANSLITERATORS.get(id).transliterate(new String(text, UTF16LE)).getBytes(UTF16LE);
    }
}
