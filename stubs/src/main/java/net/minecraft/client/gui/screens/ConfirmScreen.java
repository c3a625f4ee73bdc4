// Stand-in for Minecraft (not the real class): a yes/no question; its one subclass here builds and draws its own buttons.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
    }
}
