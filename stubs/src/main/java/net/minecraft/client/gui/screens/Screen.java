// Stand-in for Minecraft (not the real class): a screen holding widgets; clicks, keys and typed chars go to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen implements Renderable {
    protected final Component f_96539_; // title
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_; // width
    public int f_96544_; // height
    protected final List<Renderable> f_169369_ = new ArrayList<>();
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.f_96539_ = title; }

    /** Called by Minecraft.m_91152_ each time the screen is shown. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    protected void m_7856_() {}

    protected void m_232761_() {
        f_169369_.clear();
        children.clear();
        focused = null;
        m_7856_();
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        f_169369_.add(widget);
        children.add(widget);
        return widget;
    }

    public void m_86600_() {}
    public boolean m_7043_() { return true; }
    public void m_7379_() { f_96541_.m_91152_(null); }
    public void m_280273_(GuiGraphics g) {}

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        for (Renderable r : f_169369_) r.m_88315_(g, mouseX, mouseY, partial);
    }

    public boolean m_6375_(double x, double y, int button) {
        for (AbstractWidget w : children) {
            if (w.m_6375_(x, y, button)) {
                if (focused != null) focused.m_93692_(false);
                focused = w;
                w.m_93692_(true);
                return true;
            }
        }
        return false;
    }

    public boolean m_6050_(double x, double y, double delta) { return false; }

    public boolean keyPressed(int key) {
        if (key == GLFW.GLFW_KEY_ESCAPE) { m_7379_(); return true; }
        return focused != null && focused.keyPressed(key);
    }

    public boolean charTyped(char c) { return focused != null && focused.charTyped(c); }

    // Host helpers acting as the user.

    /** Clicks the middle of the first visible widget whose message reads label; false when the click did nothing. */
    public boolean clickButton(String label) {
        for (AbstractWidget w : children) {
            if (w.f_93624_ && w.m_6035_().getString().equals(label))
                return m_6375_(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0, 0);
        }
        throw new IllegalArgumentException("no widget '" + label + "' on " + getClass().getSimpleName());
    }

    /** Types text into the focused widget. */
    public void type(String text) {
        for (char c : text.toCharArray()) charTyped(c);
    }

    /** Draws one frame and returns the text it drew. */
    public List<String> render(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        m_88315_(g, mouseX, mouseY, 0f);
        return g.texts();
    }
}
