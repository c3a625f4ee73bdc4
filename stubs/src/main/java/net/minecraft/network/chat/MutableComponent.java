// Stand-in for Minecraft (not the real class): a component whose style can be changed.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    @Nullable
    private final String literal;
    @Nullable
    private final String key;
    private final Object[] args;
    private Style style;

    MutableComponent(@Nullable String literal, @Nullable String key, Object[] args, Style style) {
        this.literal = literal;
        this.key = key;
        this.args = args;
        this.style = style;
    }

    /** The literal text, or the translation of the key with its arguments (components as their text). */
    @Override
    public String getString() {
        if (literal != null) return literal;
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) values[i] = args[i] instanceof Component c ? c.getString() : args[i];
        return Language.m_128107_().format(key, values);
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public MutableComponent m_6881_() {
        return new MutableComponent(literal, key, args, style);
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131140_(format);
        return this;
    }

    /** The translation key, or null for literal text. */
    @Nullable

    @Override
    public String toString() {
        return getString();
    }
}
