/*
 * Pair of character offsets, start and end, compared by value so that equal ranges work as map
 * keys.
 */
package com.telteren.core.text;

import java.io.Serializable;

/**
 * Holds keyword start and end
 */
public class TextRange implements Serializable {
    public int from;
    public int to;

    private TextRange(int start, int end) {
        this.from = start;
        this.to = end;
    }

    public static TextRange create(int start, int end) {
        return new TextRange(start, end);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        TextRange range = (TextRange) o;

        if (from != range.from)
            return false;
        if (to != range.to)
            return false;

        return true;
    }

    /**
     * Uses the usual 31-based mix: from 3 and to 7 give 31*3 + 7 = 100. The fields are public, so
     * changing a range already used as a key changes its hash.
     */
    @Override
    public int hashCode() {
        int result = from;
        result = 31 * result + to;
        return result;
    }

    @Override
    public String toString() {
        return "Range{" +
                "from=" + from +
                ", to=" + to +
                '}';
    }
}
