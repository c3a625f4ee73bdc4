/*
 * Records a planned harvest: the triggering block, the block acted on, both states as seen when
 * planned, and the rule.
 */
package cn.pellenia.berryharvest.rule;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public record HarvestPlan(
        BlockPos source,
        BlockState sourceState,
        BlockPos target,
        BlockState targetState,
        HarvestRule rule
) {
    public HarvestPlan {
        source = source.m_7949_();
        target = target.m_7949_();
    }
}
