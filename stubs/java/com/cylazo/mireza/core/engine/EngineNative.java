package com.cylazo.mireza.core.engine;

import com.cylazo.mireza.engine.StandInText;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the native engine 4 library (the JNI face of a C library that can't be had). It is
 * plain Java, does the engine's work itself and keeps the calls EngineManager makes.
 *
 * Dictionary folder (&lt;DB path&gt;db/&lt;name&gt;/, the entry every call names) holding one file,
 * dictionary.txt: UTF-8 text, one record a line, fields separated by TAB. The first line is the
 * header:
 * <pre>
 *   MZ4 &lt;database version&gt; &lt;vendor&gt; &lt;entry language&gt; &lt;translation languages&gt;
 * </pre>
 * (languages as Dict4DBManagerSDK numbers them, 2 = English, 0 = Korean; translation languages
 * separated by ','). Every other non-empty line is an entry:
 * <pre>
 *   &lt;head no&gt; &lt;main|sub|subsub&gt; &lt;headword&gt; &lt;preview&gt; &lt;meaning&gt; [&lt;Hangul reading&gt;]
 * </pre>
 * Head no: a number unique in the folder and kept across its versions (the entry's unique id,
 * which history and favourites store). main|sub|subsub: the entry id, "12|0|0" for a headword,
 * "12|1|0" for its first sub-entry. Preview: what the word list shows, items "part:equivalents"
 * separated by ';' (the part and its ':' may be left out). Meaning: an HTML fragment with the
 * classes of layout_newace.css, the pronunciation in &lt;span class="pronoun"&gt;, each example in
 * &lt;div class="example"&gt;. The Hangul reading, the word as a Korean writes it in Hangul, makes
 * the entry a Hangulro candidate. Entries are ordered by headword, case and accents folded, equal
 * ones in file order.
 *
 * Result lists: 0 word list, 1 extended search, 2 Hangulro, 3 exact search. A plain word list
 * holds at most 50 entries from the word on (its next page starts from its last headword); the
 * others, wildcard word lists included, hold every match, so that a page can go on past any entry.
 * Spell file: as StandInText describes it; spelling and Hangulro candidates share one buffer.
 * The format has no conjugation tables and one kind of database and contents (type 0); the lemma
 * and ICU paths createPowerSearch gets are not used.
 */
public class EngineNative {
    private static final int OK = 0;
    private static final int ERROR_NO_DB_FILE = 2;
    private static final int ERROR_SEARCH_FAIL = 4;
    private static final int ERROR_BAD_FILE = 5;
    private static final int MAX_RESULT = 50;
    private static final String DICT_FILE = "dictionary.txt";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern EXAMPLE = Pattern.compile("<div class=\"example\">(.*?)</div>");

    private static class Entry {
        int no;
        int[] id = new int[3];
        String headword;
        String folded;
        String preview;
        String meaning;
        String hangul;
    }

    private static class Dict {
        long stamp;
        String version;
        int vendor;
        int language;
        int[] translations;
        ArrayList<Entry> entries = new ArrayList<Entry>();
    }

    private static final HashMap<String, Dict> DICTS = new HashMap<String, Dict>();
    private static final HashMap<String, Integer> ERRORS = new HashMap<String, Integer>();
    @SuppressWarnings("unchecked")
    private static final List<Entry>[] LISTS = new List[] { new ArrayList<Entry>(), new ArrayList<Entry>(),
            new ArrayList<Entry>(), new ArrayList<Entry>() };
    private static final ArrayList<Entry> EXAMPLE_ENTRIES = new ArrayList<Entry>();
    private static final ArrayList<String> EXAMPLES = new ArrayList<String>();
    private static ArrayList<String> sSpellWords = null;
    private static List<String> sCandidates = new ArrayList<String>();
    private static int sHangulroError = OK;

    public static synchronized boolean isValidateDatabase(String dbPath, String dictFilename) {
        return new File(dbPath + dictFilename, DICT_FILE).isFile();
    }

    public static synchronized int createPowerSearch(String entry, String lemmaPath, String icuPath) {
        ERRORS.put(entry, new File(entry, DICT_FILE).isFile() ? OK : ERROR_NO_DB_FILE);
        return ERRORS.get(entry);
    }

    /** Reads the folder; one read before is read again only when it has changed. */
    public static synchronized boolean openFullDatabase(String entry) {
        File file = new File(entry, DICT_FILE);
        Dict dict = DICTS.get(entry);
        if (dict == null || dict.stamp != file.lastModified()) {
            try {
                dict = load(file);
            } catch (IOException | RuntimeException e) {
                DICTS.remove(entry);
                ERRORS.put(entry, ERROR_BAD_FILE);
                return false;
            }
            DICTS.put(entry, dict);
        }
        ERRORS.put(entry, OK);
        return true;
    }

    /** The folder's dictionary, read again first when its file has been replaced (an update). */
    private static Dict dict(String entry) {
        Dict dict = DICTS.get(entry);
        if (dict != null && dict.stamp != new File(entry, DICT_FILE).lastModified()) {
            openFullDatabase(entry);
            dict = DICTS.get(entry);
        }
        return dict;
    }

    private static Dict load(File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), UTF8);
        String[] header = lines.get(0).split("\t");
        if (!"MZ4".equals(header[0])) {
            throw new IOException("not an engine 4 dictionary: " + file);
        }
        Dict dict = new Dict();
        dict.stamp = file.lastModified();
        dict.version = header[1].trim();
        dict.vendor = Integer.parseInt(header[2].trim());
        dict.language = Integer.parseInt(header[3].trim());
        String[] targets = header[4].split(",");
        dict.translations = new int[targets.length];
        for (int i = 0; i < targets.length; i++) {
            dict.translations[i] = Integer.parseInt(targets[i].trim());
        }
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] field = line.split("\t", -1);
            Entry entry = new Entry();
            entry.no = Integer.parseInt(field[0].trim());
            String[] id = field[1].trim().split("\\|");
            for (int i = 0; i < 3; i++) {
                entry.id[i] = Integer.parseInt(id[i]);
            }
            entry.headword = field[2];
            entry.folded = StandInText.fold(field[2]);
            entry.preview = field[3];
            entry.meaning = field[4];
            entry.hangul = (field.length > 5) ? field[5].replace(" ", "") : "";
            dict.entries.add(entry);
        }
        Collections.sort(dict.entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return a.folded.compareTo(b.folded);
            }
        });
        return dict;
    }

    public static synchronized void closeAllDatabase() {
        DICTS.clear();
        ERRORS.clear();
        for (int i = 0; i < LISTS.length; i++) {
            LISTS[i] = new ArrayList<Entry>();
        }
    }

    public static synchronized int getError(String entry) {
        Integer error = ERRORS.get(entry);
        return (error == null) ? ERROR_NO_DB_FILE : error;
    }

    public static String getEngineVersion(String entry) {
        return "4";
    }

    public static int getEngineVersionByNumeric(String entry) {
        return 4;
    }

    public static synchronized String getDatabaseVersion(String entry) {
        Dict dict = dict(entry);
        return (dict == null) ? "" : dict.version;
    }

    public static synchronized int getDatabaseType(String entry) {
        return DICTS.containsKey(entry) ? 0 : -1;
    }

    public static synchronized int getContentsType(String entry) {
        return DICTS.containsKey(entry) ? 0 : -1;
    }

    public static synchronized int getContentsVendor(String entry) {
        Dict dict = dict(entry);
        return (dict == null) ? -1 : dict.vendor;
    }

    public static synchronized int getEntryLanguage(String entry) {
        Dict dict = dict(entry);
        return (dict == null) ? -1 : dict.language;
    }

    public static synchronized int[] getTranslationLanguages(String entry) {
        Dict dict = dict(entry);
        return (dict == null) ? null : dict.translations.clone();
    }

    private static Entry find(String entry, int no) {
        Dict dict = dict(entry);
        if (dict != null) {
            for (Entry item : dict.entries) {
                if (item.no == no) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Keeps found as the list; returns its size. */
    private static int setList(int listType, List<Entry> found) {
        LISTS[listType] = new ArrayList<Entry>(found);
        return LISTS[listType].size();
    }

    /**
     * List 3: the headwords equal to the word (case and accents aside when fuzzy). List 0: those
     * matching a wildcard word, else the headwords from the first one not before the word on.
     */
    public static synchronized int getSearchList(String entry, String word, int lang, int searchType, boolean fuzzy) {
        Dict dict = dict(entry);
        List<Entry> found = new ArrayList<Entry>();
        if (dict != null) {
            String folded = StandInText.fold(word);
            Pattern wildcard = StandInText.wildcard(word);
            int start = 0;
            while (start < dict.entries.size() && dict.entries.get(start).folded.compareTo(folded) < 0) {
                start++;
            }
            for (Entry item : dict.entries) {
                if (searchType == 3 ? (fuzzy ? item.folded.equals(folded) : item.headword.equals(word))
                        : (wildcard != null && wildcard.matcher(item.folded).matches())) {
                    found.add(item);
                }
            }
            if (searchType != 3 && wildcard == null) {
                found = dict.entries.subList(start, Math.min(dict.entries.size(), start + MAX_RESULT));
            }
        }
        return setList(searchType, found);
    }

    /** List 1: the headwords that contain the word, case and accents aside. */
    public static synchronized int getExtendList(String entry, String word, int lang) {
        Dict dict = dict(entry);
        List<Entry> found = new ArrayList<Entry>();
        if (dict != null) {
            for (Entry item : dict.entries) {
                if (item.folded.contains(StandInText.fold(word))) {
                    found.add(item);
                }
            }
        }
        return setList(1, found);
    }

    private static Entry item(int listType, int index) {
        List<Entry> list = LISTS[listType];
        return (index < 0 || index >= list.size()) ? null : list.get(index);
    }

    public static synchronized byte[] getPreview(int listType, int index) {
        Entry item = item(listType, index);
        return (item == null) ? null : preview(item);
    }

    public static synchronized int getHeadNo(int listType, int index) {
        Entry item = item(listType, index);
        return (item == null) ? -1 : item.no;
    }

    public static synchronized int[] getCoordList(int listType, int index) {
        Entry item = item(listType, index);
        return (item == null) ? null : item.id.clone();
    }

    /** The preview JSON that core/engine/Preview reads, UTF-8. */
    private static byte[] preview(Entry item) {
        try {
            JSONArray sub = new JSONArray();
            for (String part : item.preview.split(";")) {
                if (!part.trim().isEmpty()) {
                    int colon = part.indexOf(':');
                    sub.put(new JSONObject().put("part", part.substring(0, Math.max(colon, 0)).trim())
                            .put("equiv", part.substring(colon + 1).trim()));
                }
            }
            JSONObject preview = new JSONObject().put("keyword", item.headword).put("sub", sub);
            return new JSONObject().put("preview", preview).toString().getBytes(UTF8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized byte[] getPreview(String entry, int no) {
        Entry item = find(entry, no);
        return (item == null) ? new byte[0] : preview(item);
    }

    /** The meaning HTML fragment, UTF-8; null for no entry. */
    public static synchronized byte[] getMeaning(String entry, int no) {
        Entry item = find(entry, no);
        return (item == null) ? null : item.meaning.getBytes(UTF8);
    }

    public static byte[] getConjugation(String entry, int pos, String extWord, String word, String htmlPath) {
        return new byte[0];
    }

    /**
     * The examples of the dictionary that hold the word (as a whole word when match), at most
     * count of them when count is above 0. Each is numbered by the head no of its entry.
     */
    public static synchronized int getExamListbyKeyword(String entry, String word, int count, boolean match) {
        EXAMPLES.clear();
        EXAMPLE_ENTRIES.clear();
        Dict dict = dict(entry);
        String folded = StandInText.fold(word);
        Pattern whole = Pattern.compile("(?<!\\p{L})" + Pattern.quote(folded) + "(?!\\p{L})");
        for (int i = 0; dict != null && i < dict.entries.size(); i++) {
            Matcher example = EXAMPLE.matcher(dict.entries.get(i).meaning);
            while (example.find() && (count <= 0 || EXAMPLES.size() < count)) {
                String text = example.group(1).replaceAll("<[^>]*>", "");
                if (match ? whole.matcher(StandInText.fold(text)).find() : StandInText.fold(text).contains(folded)) {
                    EXAMPLES.add(text);
                    EXAMPLE_ENTRIES.add(dict.entries.get(i));
                }
            }
        }
        return EXAMPLES.size();
    }

    public static synchronized byte[] getExample(int index) {
        return (index < 0 || index >= EXAMPLES.size()) ? null : EXAMPLES.get(index).getBytes(UTF8);
    }

    public static synchronized int getExamNum(int index) {
        return (index < 0 || index >= EXAMPLES.size()) ? -1 : EXAMPLE_ENTRIES.get(index).no;
    }

    /** The head no of the headword whose entry id is "headword|0|0", or -1. */
    public static synchronized int getWordmap(String entry, int headword) {
        return getUniqueId(entry, headword, 0, 0);
    }

    /** 0 for a headword, 1 for a sub-entry, 2 for a sub-sub-entry; -1 for no entry. */
    public static synchronized int getType(String entry, int no) {
        Entry item = find(entry, no);
        return (item == null) ? -1 : (item.id[2] != 0) ? 2 : (item.id[1] != 0) ? 1 : 0;
    }

    public static synchronized int getHeadwordId(String entry, int no) {
        Entry item = find(entry, no);
        return (item == null) ? -1 : item.id[0];
    }

    public static synchronized int getUniqueId(String entry, int mainId, int subId, int subSubId) {
        Dict dict = dict(entry);
        for (int i = 0; dict != null && i < dict.entries.size(); i++) {
            int[] id = dict.entries.get(i).id;
            if (id[0] == mainId && id[1] == subId && id[2] == subSubId) {
                return dict.entries.get(i).no;
            }
        }
        return -1;
    }

    public static synchronized boolean hasUniqueId(String entry, int no) {
        return find(entry, no) != null;
    }

    /** "main|sub|subsub", UTF-8; empty for no entry. */
    public static synchronized byte[] getEntryId(String entry, int no) {
        Entry item = find(entry, no);
        return (item == null) ? new byte[0] : (item.id[0] + "|" + item.id[1] + "|" + item.id[2]).getBytes(UTF8);
    }

    public static byte[] normalize(String entry, String word) {
        return StandInText.fold(word).getBytes(UTF8);
    }

    public static synchronized int spellCheckInit(String path, int dictId) {
        sSpellWords = StandInText.readWords(new File(path));
        return (sSpellWords == null) ? ERROR_NO_DB_FILE : OK;
    }

    public static synchronized int spellCheckTerm() {
        sSpellWords = null;
        return OK;
    }

    /** At most limit spelling candidates of the word into the candidate buffer. */
    public static synchronized int spellCheckSearch(String word, int limit) {
        sCandidates = new ArrayList<String>();
        if (sSpellWords == null) {
            return ERROR_SEARCH_FAIL;
        }
        sCandidates = StandInText.suggestions(sSpellWords, word, limit);
        return OK;
    }

    public static synchronized int getSpellCheckResultNum() {
        return sCandidates.size();
    }

    public static synchronized byte[] getSpellCheckWord(int index) {
        return (index < 0 || index >= sCandidates.size()) ? null : sCandidates.get(index).getBytes(UTF8);
    }

    /**
     * The entries whose Hangul reading is the word, spaces aside, into list 2 and their headwords
     * into the candidate buffer. False with no dictionary open.
     */
    public static synchronized boolean searchHangulro(String entry, String word, boolean init, int direction) {
        Dict dict = dict(entry);
        ArrayList<Entry> found = new ArrayList<Entry>();
        sCandidates = new ArrayList<String>();
        sHangulroError = (dict == null) ? ERROR_SEARCH_FAIL : OK;
        for (int i = 0; dict != null && i < dict.entries.size(); i++) {
            Entry item = dict.entries.get(i);
            if (!item.hangul.isEmpty() && item.hangul.equals(word.replace(" ", ""))) {
                found.add(item);
                if (!sCandidates.contains(item.headword)) {
                    sCandidates.add(item.headword);
                }
            }
        }
        setList(2, found);
        return dict != null;
    }

    public static synchronized int getHangulroList(int amount) {
        return Math.min(amount, LISTS[2].size());
    }

    public static synchronized int getHangulroError(int dbType) {
        return sHangulroError;
    }
}
