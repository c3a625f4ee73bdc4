package cn.pellenia.berryharvest.api;

import cn.pellenia.berryharvest.rule.HarvestPlan;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Implementations are asked per block through supports; plan may return null when the block at
 * that position yields no harvest plan.
 */
public interface HarvestAdapter {

    /** Whether this adapter handles the given block. */
    boolean supports(Block block);

    /** Builds a harvest plan for the block at the given position, or null if there is none. */
    @Nullable
    HarvestPlan plan(Level level, BlockPos pos, BlockState state);
}
