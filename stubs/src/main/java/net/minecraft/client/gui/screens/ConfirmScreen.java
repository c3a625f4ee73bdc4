// Stand-in for Minecraft (not the real class): a yes/no question that hands the answer to its callback.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    private final BooleanConsumer callback;
    private final Component message;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void m_7856_() {
        m_142416_(new Button(f_96543_ / 2 - 155, f_96544_ / 6 + 96, 150, 20, CommonComponents.f_130657_, b -> callback.accept(true), n -> n.get()));
        m_142416_(new Button(f_96543_ / 2 + 5, f_96544_ / 6 + 96, 150, 20, CommonComponents.f_130658_, b -> callback.accept(false), n -> n.get()));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 70, 0xFFFFFF);
        g.m_280554_(f_96547_, message, f_96543_ / 2 - 150, 90, 300, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partial);
    }
}
