// Stand-in for Minecraft (not the real class): a stack lying in the world, with a pickup delay.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack stack;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        this.width = 0.25F;
        this.height = 0.25F;
        this.eyeHeight = 0.2125F;
        this.stack = stack;
        m_6034_(x, y, z);
    }

    /** tick: the pickup delay runs down; an emptied stack leaves the level. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) pickupDelay--;
        if (stack.m_41619_()) m_146870_();
    }

    /** getItem */
    public ItemStack m_32055_() { return stack; }

    /** setItem */
    public void m_32045_(ItemStack stack) { this.stack = stack; }

    /** setDefaultPickUpDelay: 10 ticks. */
    public void m_32060_() { pickupDelay = 10; }

    /** hasPickUpDelay */
    public boolean m_32063_() { return pickupDelay > 0; }
}
