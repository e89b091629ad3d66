/*
 * Pairs a string with its CollationKey so that sorting follows the collator's order, while
 * toString still returns the original text.
 */
package com.cylazo.mireza.engine;

import java.text.CollationKey;
import java.util.Arrays;

class StringKey implements Comparable<StringKey> {
    private String mString;

    private CollationKey mKey;

    public StringKey(String string, CollationKey key) {
        this.mString = string;
        this.mKey = key;
    }

    @Override
    public int compareTo(StringKey another) {
        return mKey.compareTo(another.mKey);
    }

    @Override
    public String toString() {
        return mString;
    }

    @Override
    public boolean equals(Object o) {
        // Two different strings whose keys compare equal count as equal here, matching compareTo.
        return o instanceof StringKey && compareTo((StringKey) o) == 0;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mKey.toByteArray());
    }
}
