/*
 * Supplies the shared look of the mod's screens: a custom font applied to text components,
 * trimming of text to a pixel width, and textured panels, fields and buttons drawn from sliced
 * images in the mod's textures/gui folder. The drawing helpers all go through image, so blending
 * is set up the same way for every slice. Buttons built here draw themselves in their render
 * override by picking a texture state and reusing fit and INK/MUTED for their label.
 */
package cn.pellenia.berryharvest.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

final class GardenTheme {
    static final int INK = 0xFF334D3C;
    static final int MUTED = 0xFF6E7B66;
    static final int GREEN = 0xFF426B50;
    private static final ResourceLocation FONT = new ResourceLocation("tlm_berry_harvest_compat", "garden");

    private static ResourceLocation texture(String name) {
        return new ResourceLocation("tlm_berry_harvest_compat", "textures/gui/" + name + ".png");
    }
    private GardenTheme() {}

    /**
     * Copies the component before restyling it, so the caller's component keeps its own style.
     */
    static Component text(Component value) {
        return value.m_6881_().m_130938_(style -> style.m_131150_(FONT));
    }

    static void centered(GuiGraphics g, Font font, Component text, int center, int y, int color) {
        Component value = text(text);
        // The text starts half its measured width left of center, e.g. a 60-pixel-wide label at
        // center 100 starts at x 70.
        g.m_280614_(font, value, center - font.m_92852_(value) / 2, y, color, false);
    }

    /**
     * Returns text(value) untouched when it already fits. Otherwise it drops one code point at a
     * time from the plain string and rebuilds a literal from what is left, so a trimmed result
     * keeps only the plain characters and loses the original's translation and styling. If nothing
     * fits, it ends with an empty styled text.
     */
    static Component fit(Font font, Component value, int width) {
        Component styled = text(value);
        String s = value.getString();
        while (!s.isEmpty() && font.m_92852_(styled) > width) {
            // Stepping back by code point rather than by char keeps surrogate pairs whole.
            s = s.substring(0, s.offsetByCodePoints(s.length(), -1));
            styled = text(Component.m_237113_(s));
        }
        return styled;
    }

    private static void image(GuiGraphics g, String name, int x, int y, int w, int h,
                              int u, int v, int sw, int sh, int tw, int th) {
        // Blending is switched on around each draw and off again afterwards, so translucent texels
        // in the slices show what lies beneath without leaving blend state on for later rendering.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280411_(texture(name), x, y, w, h, u, v, sw, sh, tw, th);
        RenderSystem.disableBlend();
    }

    /** Dims the whole screen behind a panel. */
    static void background(GuiGraphics g, int width, int height) {
        g.m_280509_(0, 0, width, height, 0xA0101A14);
    }

    /**
     * Draws an 820x460 texture in three horizontal bands: source rows 0-76 into the top 38 pixels,
     * rows 76-436 stretched over h - 50, and rows 436-460 into the last 12 pixels. The three
     * heights add up to h. The title is trimmed to w - 70, e.g. 130 pixels on a 200-wide panel,
     * and centered 13 pixels below the top.
     */
    static void panel(GuiGraphics g, int x, int y, int w, int h, Component title) {
        image(g, "garden_panel", x, y, w, 38, 0, 0, 820, 76, 820, 460);
        image(g, "garden_panel", x, y + 38, w, h - 50, 0, 76, 820, 360, 820, 460);
        image(g, "garden_panel", x, y + h - 12, w, 12, 0, 436, 820, 24, 820, 460);
        Font font = Minecraft.m_91087_().f_91062_;
        Component label = fit(font, title, w - 70);
        g.m_280614_(font, label, x + (w - font.m_92852_(label)) / 2, y + 13, 0xFFF8F6E9, false);
    }

    static void field(GuiGraphics g, int x, int y, int w, int h) {
        buttonTexture(g, "normal", x, y, w, h);
    }

    /**
     * Three-slice stretch of a 200x40 texture: the left and right 8 source columns become 4-pixel
     * caps and the middle 184 columns fill w - 8. This assumes w is at least 8.
     */
    private static void buttonTexture(GuiGraphics g, String state, int x, int y, int w, int h) {
        String name = "button_" + state;
        image(g, name, x, y, 4, h, 0, 0, 8, 40, 200, 40);
        image(g, name, x + 4, y, w - 8, h, 8, 0, 184, 40, 200, 40);
        image(g, name, x + w - 4, y, 4, h, 192, 0, 8, 40, 200, 40);
    }

    static Button button(int x, int y, int w, int h, Component label, Button.OnPress press) {
        // This overload never shows the selected state.
        return button(x, y, w, h, label, press, () -> false);
    }

    static Button button(int x, int y, int w, int h, Component label, Button.OnPress press, BooleanSupplier selected) {
        return new Button(x, y, w, h, label, press, narration -> narration.get()) {
            @Override
            public void m_87963_(GuiGraphics g, int mx, int my, float partial) {
                boolean chosen = selected.getAsBoolean();
                boolean hover = this.m_198029_();
                // The checks go in order disabled, selected, hover, normal. A disabled button
                // therefore never looks selected, and a selected one ignores hover.
                String state = !this.f_93623_ ? "disabled" : chosen ? "selected" : hover ? "hover" : "normal";
                buttonTexture(g, state, this.m_252754_(), this.m_252907_(),
                        this.m_5711_(), this.m_93694_());
                // When both flags hold, a 1-pixel line is drawn 2 pixels above the bottom edge,
                // inset 5 pixels on each side.
                if (this.m_93696_() && this.f_93623_) {
                    g.m_280509_(this.m_252754_() + 5, this.m_252907_() + this.m_93694_() - 2, this.m_252754_() + this.m_5711_() - 5,
                            this.m_252907_() + this.m_93694_() - 1, 0xFFACBB8E);
                }
                Font font = Minecraft.m_91087_().f_91062_;
                // The label gets 4 pixels of padding per side. Its top is offset by (height - 9) /
                // 2, e.g. 5 on a 20-tall button.
                Component value = fit(font, this.m_6035_(), this.m_5711_() - 8);
                g.m_280614_(font, value,
                        this.m_252754_() + (this.m_5711_() - font.m_92852_(value)) / 2,
                        this.m_252907_() + (this.m_93694_() - 9) / 2,
                        !this.f_93623_ ? MUTED : chosen ? 0xFFF8F6E9 : INK, false);
            }
        };
    }
}
