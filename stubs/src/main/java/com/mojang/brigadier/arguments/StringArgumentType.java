// Stand-in for Brigadier (not the real class): a string argument of one word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * An empty word throws here, while Brigadier's own word argument returns it as an empty string.
 */
public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String value = reader.readUnquotedString();
        if (value.isEmpty()) throw new CommandSyntaxException("Expected string");
        return value;
    }
}
