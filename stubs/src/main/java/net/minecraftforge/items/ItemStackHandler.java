// Stand-in for Forge (not the real class): an item handler over a fixed list of stacks.
package net.minecraftforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    /**
     * Forge's handler calls onContentsChanged after each change to a slot; this stub has no such
     * hook.
     */
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack present = stacks[slot];
        // Forge also refuses stacks for which isItemValid fails; this stub has no such check.
        if (!present.m_41619_() && !ItemStack.m_150942_(present, stack)) return stack;
        int room = Math.min(getSlotLimit(slot), stack.m_41741_()) - present.m_41613_();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) {
            ItemStack result = stack.m_41777_();
            result.m_41764_(present.m_41613_() + moved);
            stacks[slot] = result;
        }
        if (moved == stack.m_41613_()) return ItemStack.f_41583_;
        ItemStack rest = stack.m_41777_();
        rest.m_41764_(stack.m_41613_() - moved);
        return rest;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack present = stacks[slot];
        if (amount <= 0 || present.m_41619_()) return ItemStack.f_41583_;
        int taken = Math.min(amount, present.m_41613_());
        ItemStack result = present.m_41777_();
        result.m_41764_(taken);
        if (!simulate) {
            if (taken == present.m_41613_()) {
                stacks[slot] = ItemStack.f_41583_;
            } else {
                ItemStack rest = present.m_41777_();
                rest.m_41764_(present.m_41613_() - taken);
                stacks[slot] = rest;
            }
        }
        return result;
    }
}
