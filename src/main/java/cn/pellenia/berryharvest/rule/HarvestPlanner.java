/*
 * Turns a source block into a HarvestPlan. Loaded and blocked checks come first, then adapters
 * handle blocks that have no rule or only a fallback rule, and otherwise the rule's target spec is
 * resolved and the target state validated. Any RuntimeException while planning yields null.
 * unchanged re-runs plan to confirm a stored plan still matches the world.
 */
package cn.pellenia.berryharvest.rule;

import cn.pellenia.berryharvest.api.HarvestAdapter;
import cn.pellenia.berryharvest.api.HarvestAdapters;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class HarvestPlanner {
    private HarvestPlanner() {}

    public static boolean loaded(Level level, BlockPos position) {
        return level.m_46739_(position) && level.m_46805_(position);
    }

    @Nullable
    public static HarvestPlan plan(Level level, BlockPos source) {
        if (!loaded(level, source)) return null;
        BlockState sourceState = level.m_8055_(source);
        if (HarvestRuleManager.isBlocked(sourceState.m_60734_())) return null;
        HarvestRule rule = HarvestRuleManager.ruleFor(sourceState.m_60734_());
        try {
            if (rule == null || rule.isFallback()) {
                // The first adapter supporting the block decides; otherwise fall through to the rule
                for (HarvestAdapter adapter : HarvestAdapters.all()) {
                    if (!adapter.supports(sourceState.m_60734_())) continue;
                    HarvestPlan adapterPlan = adapter.plan(level, source, sourceState);
                    // A supporting adapter that returns null ends planning; the rule is not tried
                    // afterwards.
                    if (adapterPlan == null) return null;
                    adapterPlan.rule().finishLoad();
                    // An adapter plan is kept only if it keeps the same source and its target is
                    // loaded and not blocked.
                    if (!adapterPlan.source().equals(source) || !loaded(level, adapterPlan.target())) return null;
                    return HarvestRuleManager.isBlocked(adapterPlan.targetState().m_60734_()) ? null : adapterPlan;
                }
            }
            // The rule must judge the source harvestable before any target is resolved.
            if (rule == null || !rule.isHarvestableAt(level, source, sourceState)) return null;
            BlockPos target = resolveTarget(level, source, sourceState, rule.target());
            if (target == null || !loaded(level, target)) return null;
            BlockState targetState = level.m_8055_(target);
            // An air target, a blocked target or one outside the rule's target block list yields
            // no plan.
            if (targetState.m_60795_()
                    || HarvestRuleManager.isBlocked(targetState.m_60734_())
                    || !HarvestRule.matchesState(rule.target().blocks, targetState)) {
                return null;
            }
            return new HarvestPlan(source, sourceState, target, targetState, rule);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    @Nullable
    private static BlockPos resolveTarget(Level level, BlockPos source, BlockState state, TargetSpec specification) {
        // Unknown spec types resolve to null; attached_fruit follows the stem's facing property
        // and gives null for a state without it.
        return switch (specification.type) {
            case "self" -> source;
            case "offset" -> source.m_7918_(specification.offset[0], specification.offset[1], specification.offset[2]);
            case "column" -> columnTop(level, source, state, specification.keep);
            case "attached_fruit" -> state.m_61138_(AttachedStemBlock.f_48830_)
                    ? source.m_121945_(state.m_61143_(AttachedStemBlock.f_48830_))
                    : null;
            default -> null;
        };
    }

    /**
     * Walks down and then up through the contiguous column of the source's block, up to 64 steps
     * each way; an unloaded neighbor, or 64 matching blocks in one direction, gives null.
     */
    @Nullable
    private static BlockPos columnTop(Level level, BlockPos source, BlockState state, int keep) {
        BlockPos bottom = source;
        BlockPos top = source;
        for (int index = 0; index < 64; index++) {
            BlockPos next = bottom.m_7495_();
            if (!loaded(level, next)) return null;
            if (!level.m_8055_(next).m_60713_(state.m_60734_())) break;
            bottom = next;
            if (index == 63) return null;
        }
        for (int index = 0; index < 64; index++) {
            BlockPos next = top.m_7494_();
            if (!loaded(level, next)) return null;
            if (!level.m_8055_(next).m_60713_(state.m_60734_())) break;
            top = next;
            if (index == 63) return null;
        }
        // The top is returned only when the column is taller than keep, e.g. a 3-tall column with
        // keep 1 yields its top, while a 1-tall column with keep 1 yields null.
        return top.m_123342_() - bottom.m_123342_() + 1 > keep ? top : null;
    }

    /**
     * A plan still holds only if both positions are loaded, both live states equal the planned
     * ones, and a fresh plan picks the same target and rule id.
     */
    public static boolean unchanged(Level level, HarvestPlan plan) {
        if (!loaded(level, plan.source()) || !loaded(level, plan.target())) return false;
        if (!level.m_8055_(plan.source()).equals(plan.sourceState())) return false;
        if (!level.m_8055_(plan.target()).equals(plan.targetState())) return false;
        HarvestPlan fresh = plan(level, plan.source());
        return fresh != null
                && fresh.target().equals(plan.target())
                && fresh.rule().id().equals(plan.rule().id());
    }
}
