/*
 * Connects the maid's special-crop hook to this package's planner and executor through one shared
 * instance. canHarvest and harvest each build a fresh plan for the position from the maid's level.
 * canHarvest also requires the maid to be able to move and the plan to pass the executor's
 * readiness test. harvest runs the plan and tells the owner when replanting fails.
 */
package cn.pellenia.berryharvest.rule;

import com.github.tartaricacid.touhoulittlemaid.api.task.ISpecialCropHandler;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public final class UnifiedHarvestHandler implements ISpecialCropHandler {
    public static final UnifiedHarvestHandler INSTANCE = new UnifiedHarvestHandler();

    private UnifiedHarvestHandler() {}

    @Override
    public boolean canHarvest(final EntityMaid maid, final BlockPos pos, final BlockState state) {
        // 女仆不能移动时不收获
        if (!maid.canBrainMoving()) {
            return false;
        }
        // A null plan means the position has no applicable rule, so it is not harvestable.
        final var plan = HarvestPlanner.plan(maid.m_9236_(), pos);
        return plan != null && HarvestExecutor.ready(maid, plan);
    }

    @Override
    public void harvest(final EntityMaid maid, final BlockPos pos, final BlockState state, final boolean destroyMode) {
        // The plan is rebuilt here rather than reused from canHarvest, so it reflects the block as
        // it is at harvest time.
        final var plan = HarvestPlanner.plan(maid.m_9236_(), pos);
        if (plan == null) {
            return;
        }
        final var result = HarvestExecutor.execute(maid, plan);
        // The message names the block from the state passed in, not from the plan, and is sent
        // only when the maid has an owner.
        if (result == HarvestExecutor.Outcome.REPLANT_FAILED && maid.m_269323_() != null) {
            maid.m_269323_().m_213846_(Component.m_237110_("message.tlm_berry_harvest_compat.replant_failed", state.m_60734_().m_49954_()));
        }
    }
}
