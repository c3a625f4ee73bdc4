// Stand-in for Minecraft (not the real class): chat text, literal or translated through Language, with a style.
package net.minecraft.network.chat;

public interface Component {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0], Style.f_131099_);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0], Style.f_131099_);
    }

    /** translatable with format arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args, Style.f_131099_);
    }

    String getString();

    /** getStyle */
    Style m_7383_();

    /** copy */
    MutableComponent m_6881_();
}
