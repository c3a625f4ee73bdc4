// Stand-in for Minecraft (not the real class): a one-line text field; typing appends at the end, backspace removes the last char.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xE0E0E0;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /**
     * Ignored in this stub, so no border or background is ever drawn, while real Minecraft's
     * EditBox draws them when this is true.
     */
    public void m_94182_(boolean bordered) {}
    public void m_94202_(int color) { this.textColor = color; }
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public void m_94120_() {}

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) changed(value.substring(0, maxLength));
    }

    public void m_94144_(String text) {
        changed(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    private void changed(String text) {
        value = text;
        if (responder != null) responder.accept(text);
    }

    @Override protected void onClick(double mx, double my) {}

    @Override
    public boolean charTyped(char c) {
        if (!m_93696_() || !f_93623_ || c < ' ' || c == 127 || c == '\u00a7' || value.length() >= maxLength) return false;
        changed(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int key) {
        // Only backspace is handled, unlike real Minecraft's EditBox, which also handles delete,
        // cursor keys, selection and clipboard shortcuts.
        if (!m_93696_() || !f_93623_ || key != GLFW.GLFW_KEY_BACKSPACE || value.isEmpty()) return false;
        changed(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.m_280614_(font, Component.m_237113_(value), m_252754_() + 4, m_252907_() + (m_93694_() - 8) / 2, textColor, true);
    }
}
