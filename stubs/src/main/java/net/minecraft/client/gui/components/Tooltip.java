// Stand-in for Minecraft (not the real class): the text a widget shows on hover.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public final class Tooltip {
    private Tooltip() {}

    public static Tooltip m_257550_(Component message) { return new Tooltip(); }
}
