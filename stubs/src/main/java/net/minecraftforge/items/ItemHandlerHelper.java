// Stand-in for Forge (not the real class): helpers over item handlers.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /** Tops up stacks of the same item first, then fills empty slots; returns what did not fit. */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.m_41619_()) return stack;
        ItemStack rest = stack;
        for (int pass = 0; pass < 2 && !rest.m_41619_(); pass++) {
            for (int slot = 0; slot < inventory.getSlots() && !rest.m_41619_(); slot++) {
                boolean empty = inventory.getStackInSlot(slot).m_41619_();
                if (pass == 0 ? !empty && ItemStack.m_150942_(inventory.getStackInSlot(slot), rest) : empty)
                    rest = inventory.insertItem(slot, rest, simulate);
            }
        }
        return rest;
    }
}
