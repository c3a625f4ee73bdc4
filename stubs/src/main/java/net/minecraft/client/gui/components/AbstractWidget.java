// Stand-in for Minecraft (not the real class): a rectangle on a screen with a message that takes clicks and keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable {
    private final int x, y, width, height;
    private Component message;
    private Tooltip tooltip;
    private boolean focused, hovered;
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public int m_5711_() { return width; }
    public int m_93694_() { return height; }
    public Component m_6035_() { return message; }
    public void m_93666_(Component message) { this.message = message; }
    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }
    public boolean m_93696_() { return focused; }
    public void m_93692_(boolean focused) { this.focused = focused; }
    public boolean m_198029_() { return hovered || focused; }

    /**
     * Unlike Minecraft's, this ignores f_93623_, so an inactive but visible widget still counts as
     * under the mouse.
     */
    public boolean isMouseOver(double mx, double my) {
        return f_93624_ && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /**
     * The tooltip set through m_257544_ is never shown here, unlike Minecraft.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        if (!f_93624_) return;
        hovered = isMouseOver(mouseX, mouseY);
        m_87963_(g, mouseX, mouseY, partial);
    }

    public abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partial);

    /**
     * No click sound plays, unlike Minecraft.
     */
    public boolean m_6375_(double mx, double my, int button) {
        if (!f_93623_ || button != 0 || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    protected void onClick(double mx, double my) {}
    public boolean keyPressed(int key) { return false; }
    public boolean charTyped(char c) { return false; }
}
