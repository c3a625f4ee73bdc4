/*
 * Confirmation dialog drawn in the garden theme: a centred panel whose height grows with the
 * wrapped message, with two buttons along its bottom edge that report false or true to the
 * callback. The geometry helpers recompute from the current f_96543_ and f_96544_ fields and the
 * font on every call, so m_7856_ and m_88315_ agree on placement without any stored layout.
 */
package cn.pellenia.berryharvest.client;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

final class GardenConfirmScreen extends ConfirmScreen {
    private final BooleanConsumer answer;
    private final Component message;

    GardenConfirmScreen(BooleanConsumer answer, Component title, Component message) {
        super(answer, title, message);
        this.answer = answer;
        // The themed copy of the message is kept here and used for wrapping and drawing; the
        // superclass still receives the original.
        this.message = GardenTheme.text(message);
    }

    private int w() {
        return Math.min(420, this.f_96543_ - 16);
    }

    private int x() {
        return (this.f_96543_ - this.w()) / 2;
    }

    private int h() {
        int available = this.f_96544_ - 16;
        int lines = this.f_96547_.m_92923_(this.message, this.w() - 28).size();
        // Height is 66 plus one font line per wrapped line, at least 142 and at most the available
        // space; for example 8 lines at an f_92710_ of 9 gives 138, which is raised to 142.
        return Math.min(available, Math.max(142, 66 + lines * this.f_96547_.f_92710_));
    }

    private int y() {
        return (this.f_96544_ - this.h()) / 2;
    }

    @Override
    protected void m_7856_() {
        // The two buttons share the inner width with 10-unit insets and an 8-unit gap: 10 + half +
        // 8 + half + 10 equals w().
        int half = (this.w() - 28) / 2;
        this.m_142416_(GardenTheme.button(this.x() + 10, this.y() + this.h() - 30, half, 20, CommonComponents.f_130658_, b -> this.answer.accept(false)));
        this.m_142416_(GardenTheme.button(this.x() + 18 + half, this.y() + this.h() - 30, half, 20, CommonComponents.f_130657_, b -> this.answer.accept(true), () -> true));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        GardenTheme.background(g, this.f_96543_, this.f_96544_);
        GardenTheme.panel(g, this.x(), this.y(), this.w(), this.h(), this.f_96539_);
        // m_280588_ and m_280618_ bracket the message draw with a rectangle from 36 below the
        // panel top to 35 above its bottom, just above the buttons at h() - 30.
        g.m_280588_(this.x() + 10, this.y() + 36, this.x() + this.w() - 10, this.y() + this.h() - 35);
        g.m_280554_(this.f_96547_, this.message, this.x() + 14, this.y() + 43, this.w() - 28, 0xFF49382D);
        g.m_280618_();
        // The superclass draw is not called, so only the themed panel, message and widgets appear.
        for (Renderable widget : this.f_169369_) {
            widget.m_88315_(g, mx, my, partial);
        }
    }

    @Override
    public void m_7379_() {
        // Closing the screen counts as answering false.
        this.answer.accept(false);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
