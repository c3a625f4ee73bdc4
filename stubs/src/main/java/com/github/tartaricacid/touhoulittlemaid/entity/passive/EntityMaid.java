// Stand-in for Touhou Little Maid (not the real class): a maid with an owner, a task, hands and a backpack, who picks up items lying near her.
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import java.util.UUID;

import javax.annotation.Nullable;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

public class EntityMaid extends Mob {
    public static final int BACKPACK_SIZE = 18;
    private static final double PICKUP_REACH = 2.0D;
    private final ItemStackHandler hands = new ItemStackHandler(2);
    private final ItemStackHandler backpack = new ItemStackHandler(BACKPACK_SIZE);
    @Nullable
    private UUID owner;
    private IMaidTask task = TaskManager.getIdleTask();

    public EntityMaid(Level level) {
        super(level);
        this.height = 1.5F;
        this.eyeHeight = 1.275F;
    }

    /** aiStep: her task, then the navigation step, then picking up items within 2 blocks once their pickup delay is over. */
    @Override
    protected void m_8107_() {
        if (m_9236_().f_46443_) return;
        task.tick(this);
        super.m_8107_();
        for (ItemEntity item : m_9236_().m_45976_(ItemEntity.class, m_20191_().m_82400_(PICKUP_REACH))) {
            if (item.m_213877_() || item.m_32063_() || item.m_32055_().m_41619_()) continue;
            ItemStack rest = ItemHandlerHelper.insertItemStacked(backpack, item.m_32055_(), false);
            if (rest.m_41619_()) item.m_146870_();
            else item.m_32045_(rest);
        }
    }

    public void setOwner(Player player) { owner = player.m_20148_(); }

    /** getOwnerUUID */
    @Nullable
    public UUID m_21805_() { return owner; }

    /** getOwner: the owner while logged in to this level's server. */
    @Nullable
    public LivingEntity m_269323_() {
        MinecraftServer server = m_9236_().m_7654_();
        return owner == null || server == null ? null : server.m_6846_().m_11259_(owner);
    }

    public IMaidTask getTask() { return task; }


    /** Unknown ids fall back to idle. */
    public void setTask(ResourceLocation uid) { this.task = TaskManager.findTask(uid).orElse(TaskManager.getIdleTask()); }


    /** Her brain may move her while she is in the level. */
    public boolean canBrainMoving() { return m_6084_(); }

    @Override
    public Component m_7755_() { return Component.m_237113_("Maid"); }

    @Override
    public ItemStack m_21120_(InteractionHand hand) { return hands.getStackInSlot(hand.ordinal()); }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) { hands.setStackInSlot(hand.ordinal(), stack); }

    /** The backpack alone. */
    public ItemStackHandler getMaidInv() { return backpack; }

    /** Where harvested items go: the backpack. */
    public IItemHandler getAvailableBackpackInv() { return backpack; }

    /** Hands and backpack, the hands first or last. */
    public IItemHandler getAvailableInv(boolean handsFirst) {
        return handsFirst ? new Joined(hands, backpack) : new Joined(backpack, hands);
    }

    /** A block that is there and can be broken at all. */
    public boolean canDestroyBlock(BlockPos pos) {
        BlockState state = m_9236_().m_8055_(pos);
        return !state.m_60795_() && state.m_60800_(m_9236_(), pos) >= 0;
    }

    /** Breaks the block; its drops fall as items, which she picks up when near. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = m_9236_();
        BlockState state = level.m_8055_(pos);
        if (!canDestroyBlock(pos)) return false;
        BlockEntity blockEntity = level.m_7702_(pos);
        if (!level.removeBlock(pos)) return false;
        for (ItemStack drop : state.m_60734_().getDrops(state, level, pos, blockEntity, m_21205_())) Block.popResource(level, pos, drop);
        return true;
    }

    /** Two handlers as one, slots of the first before those of the second. */
    private record Joined(IItemHandler first, IItemHandler second) implements IItemHandler {
        private IItemHandler of(int slot) { return slot < first.getSlots() ? first : second; }

        private int local(int slot) { return slot < first.getSlots() ? slot : slot - first.getSlots(); }

        @Override
        public int getSlots() { return first.getSlots() + second.getSlots(); }

        @Override
        public ItemStack getStackInSlot(int slot) { return of(slot).getStackInSlot(local(slot)); }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return of(slot).insertItem(local(slot), stack, simulate); }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) { return of(slot).extractItem(local(slot), amount, simulate); }

        @Override
        public int getSlotLimit(int slot) { return of(slot).getSlotLimit(local(slot)); }
    }
}
