// Stand-in for Brigadier (not the real class): a node matching one fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    /**
     * A mismatch leaves the cursor past the word, while Brigadier's literal node puts the cursor
     * back.
     */
    @Override
    public boolean parseNode(StringReader reader, Map<String, Object> arguments) {
        return reader.readWhile(c -> c != ' ').equals(literal);
    }
}
