// Stand-in for Brigadier (not the real class): a cursor over typed command text.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.IntPredicate;

public class StringReader {
    private final String text;
    private int cursor;

    public StringReader(String text) {
        this.text = text;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < text.length();
    }

    public char peek() {
        return text.charAt(cursor);
    }

    public String getRemaining() {
        return text.substring(cursor);
    }

    /** Reads while the characters pass the test. */
    public String readWhile(IntPredicate allowed) {
        int start = cursor;
        while (canRead() && allowed.test(peek())) cursor++;
        return text.substring(start, cursor);
    }

    /** An unquoted word: ASCII letters, digits and _ - . + */
    public String readUnquotedString() {
        return readWhile(c -> c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+');
    }
}
