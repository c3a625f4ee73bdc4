/*
 * Shared base for crops harvested by a simulated right click instead of breaking the block.
 * Subclasses supply isMature. canHarvest gates on the maid being able to move and on that test,
 * and harvest and harvestWithResult call interactAndCollect only after it passes.
 * interactAndCollect clicks the block as a fake player built from the subclass's profile, then
 * moves items the player received or that newly appeared near the crop into the maid's inventory.
 * Planting is never offered.
 */
package cn.pellenia.berryharvest;

import com.github.tartaricacid.touhoulittlemaid.api.task.ISpecialCropHandler;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.items.ItemHandlerHelper;

abstract class RightClickHarvestHandler implements ISpecialCropHandler {
    /**
     * Identity for the fake player; each subclass passes its own name and UUID.
     */
    private final GameProfile profile;

    protected RightClickHarvestHandler(String profileName, UUID profileId) {
        this.profile = new GameProfile(profileId, profileName);
    }

    protected abstract boolean isMature(BlockState state);

    /**
     * Same test as isMature, but any RuntimeException yields false instead of propagating.
     */
    public final boolean isMatureForDisplay(BlockState state) {
        try {
            return isMature(state);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    @Override
    public final boolean canHarvest(EntityMaid maid, BlockPos cropPos, BlockState cropState) {
        if (!maid.canBrainMoving()) {
            return false;
        }

        try {
            return isMature(cropState);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    @Override
    public final void harvest(EntityMaid maid, BlockPos cropPos, BlockState cropState, boolean isDestroyMode) {
        // isDestroyMode is not consulted and the boolean result is discarded.
        harvestWithResult(maid, cropPos, cropState);
    }

    boolean harvestWithResult(EntityMaid maid, BlockPos cropPos, BlockState cropState) {
        if (!canHarvest(maid, cropPos, cropState)) {
            return false;
        }

        // True when the click changed the block or produced new drops.
        return interactAndCollect(maid, cropPos);
    }

    boolean interactAndCollect(EntityMaid maid, BlockPos cropPos) {
        // Outside a server level nothing is attempted and the result is false.
        if (!(maid.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        // Remember items already lying around so only newly dropped ones are collected.
        AABB collectionBox = new AABB(cropPos).m_82400_(1.0);
        Set<UUID> existingItems = new HashSet<>();
        for (ItemEntity item : level.m_45976_(ItemEntity.class, collectionBox)) {
            existingItems.add(item.m_20148_());
        }

        // The fake player stands at the maid's position. Its inventory is cleared so leftovers
        // from an earlier use are not credited, and its main hand is emptied so the click is made
        // bare-handed.
        FakePlayer player = FakePlayerFactory.get(level, profile);
        player.m_6034_(maid.m_20185_(), maid.m_20186_(), maid.m_20189_());
        player.m_150109_().m_6211_();
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);

        BlockState stateBeforeUse = level.m_8055_(cropPos);
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(cropPos), Direction.UP, cropPos, false);
        stateBeforeUse.m_60664_(level, player, InteractionHand.MAIN_HAND, hit);

        // A changed block state counts as success even if nothing dropped.
        boolean changed = !level.m_8055_(cropPos).equals(stateBeforeUse);

        // Move items given directly to the fake player into the maid's inventory.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack harvested = player.m_150109_().m_8020_(slot);
            if (!harvested.m_41619_()) {
                // A copy is inserted. Whatever does not fit is dropped at the crop, as the fake
                // player's inventory is wiped before its next use.
                ItemStack remainder = ItemHandlerHelper.insertItemStacked(maid.getAvailableInv(false), harvested.m_41777_(), false);
                // The slot is emptied so the same items cannot be moved twice.
                player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
                if (!remainder.m_41619_()) level.m_7967_(new ItemEntity(level, cropPos.m_123341_() + 0.5D,
                        cropPos.m_123342_() + 0.5D, cropPos.m_123343_() + 0.5D, remainder));
            }
        }

        // Entities not recorded before the click are new drops, and any one of them also marks the
        // harvest as changed.
        for (ItemEntity item : level.m_45976_(ItemEntity.class, collectionBox)) {
            if (existingItems.contains(item.m_20148_())) {
                continue;
            }

            changed = true;
            ItemStack remainder = ItemHandlerHelper.insertItemStacked(maid.getAvailableInv(false), item.m_32055_(), false);
            if (remainder.m_41619_()) {
                item.m_146870_();
            } else {
                // A partial fit leaves the remainder on the ground in the same entity.
                item.m_32045_(remainder);
            }
        }

        return changed;
    }

    @Override
    public final boolean canPlant(EntityMaid maid, BlockPos basePos, BlockState baseState, ItemStack seed) {
        return false;
    }
}
