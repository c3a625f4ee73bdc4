// Stand-in for Minecraft (not the real class): draws nothing; keeps the text drawn in this frame for the host to read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> texts = new ArrayList<>();

    /** Every string drawn so far, in drawing order. */
    public List<String> texts() { return texts; }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        texts.add(text.getString());
        return x + font.m_92852_(text);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) { texts.add(text.getString()); }
    public void m_280137_(Font font, String text, int centerX, int y, int color) { texts.add(text); }

    public void m_280554_(Font font, Component text, int x, int y, int width, int color) {
        texts.addAll(font.m_92923_(text, width));
    }

    public void m_280245_(Font font, List<String> lines, int x, int y) { texts.addAll(lines); }

    public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) {}
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}
    public void m_280480_(ItemStack stack, int x, int y) {}
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}
}
