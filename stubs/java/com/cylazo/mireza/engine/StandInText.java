package com.cylazo.mireza.engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * STAND-IN part: the text rules the two engine stand-ins (EngineNative3rd and
 * core/engine/EngineNative) share: headwords compared with case and accents folded, wildcard
 * patterns, and spelling suggestions from a spell file.
 *
 * Spell file: UTF-8 text, one correct word a line, the more common first. Suggestions are its
 * words one or two edits away (one for words of four letters or fewer), nearest first.
 */
public class StandInText {

    /** Case and accents folded: "Café" gives "cafe". */
    public static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /**
     * The folded pattern of a wildcard word: '*' any run of characters, '?' (or its full-width
     * form) one character. Null for a word with no wildcard.
     */
    public static Pattern wildcard(String word) {
        StringBuilder regex = new StringBuilder();
        boolean wild = false;
        for (char c : fold(word).toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?' || c == '\uff1f') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
                continue;
            }
            wild = true;
        }
        return wild ? Pattern.compile(regex.toString()) : null;
    }

    /** The words of a spell file, or null when it can't be read. */
    public static ArrayList<String> readWords(File file) {
        ArrayList<String> words = new ArrayList<String>();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    words.add(line.trim());
                }
            }
        } catch (IOException e) {
            return null;
        }
        return words;
    }

    /** At most limit words of the spell file near the input, nearest first. */
    public static ArrayList<String> suggestions(List<String> words, String input, int limit) {
        ArrayList<String> found = new ArrayList<String>();
        input = input.trim().toLowerCase(Locale.ROOT);
        int maxDistance = (input.length() <= 4) ? 1 : 2;
        for (int distance = 1; distance <= maxDistance; distance++) {
            for (String candidate : words) {
                if (found.size() < limit && distance(input, candidate.toLowerCase(Locale.ROOT)) == distance) {
                    found.add(candidate);
                }
            }
        }
        return found;
    }

    /** Edits (insert, delete, replace, swap of neighbours) between a and b. */
    private static int distance(String a, String b) {
        if (Math.abs(a.length() - b.length()) > 2) {
            return 3;
        }
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) {
            for (int j = 0; j <= b.length(); j++) {
                if (i == 0 || j == 0) {
                    d[i][j] = i + j;
                    continue;
                }
                int cost = (a.charAt(i - 1) == b.charAt(j - 1)) ? 0 : 1;
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                }
            }
        }
        return d[a.length()][b.length()];
    }
}
