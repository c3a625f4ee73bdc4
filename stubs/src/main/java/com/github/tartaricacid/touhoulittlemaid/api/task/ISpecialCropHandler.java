// Stand-in for Touhou Little Maid (not the real class): a crop that the farm task harvests through its own handler.
package com.github.tartaricacid.touhoulittlemaid.api.task;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public interface ISpecialCropHandler {
    boolean canHarvest(EntityMaid maid, BlockPos cropPos, BlockState cropState);

    void harvest(EntityMaid maid, BlockPos cropPos, BlockState cropState, boolean isDestroyMode);

    /** Whether the seed may be planted on the base block; handlers that only harvest keep the default. */
    default boolean canPlant(EntityMaid maid, BlockPos basePos, BlockState baseState, ItemStack seed) {
        return false;
    }
}
