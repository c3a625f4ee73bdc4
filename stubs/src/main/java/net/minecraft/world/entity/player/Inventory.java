// Stand-in for Minecraft (not the real class): a player's 36 main slots (0-8 the hotbar) and the offhand slot (36).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int MAIN_SIZE = 36, OFFHAND_SLOT = 36;
    private final ItemStack[] items = new ItemStack[MAIN_SIZE + 1];
    /** selected: the hotbar slot of the main hand. */
    public int f_35977_;

    public Inventory() {
        m_6211_();
    }

    /** getContainerSize */
    public int m_6643_() { return items.length; }

    /** getItem */
    public ItemStack m_8020_(int slot) { return items[slot]; }

    /** setItem */
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }

    /** removeItemNoUpdate: takes the whole stack out of the slot. */
    public ItemStack m_8016_(int slot) {
        ItemStack stack = items[slot];
        items[slot] = ItemStack.f_41583_;
        return stack;
    }

    /** clearContent */
    public void m_6211_() { Arrays.fill(items, ItemStack.f_41583_); }

    /** getSelected: the main-hand stack. */
    public ItemStack m_36056_() { return items[f_35977_]; }
}
