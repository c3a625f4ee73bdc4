/*
 * Remembers failed harvest attempts per dimension and position, storing the block state seen at
 * the failure, a deadline and an attempt count. cooling and stopped read that table, and an entry
 * is discarded as soon as the live block state differs from the stored one. confirm is separate
 * from the table: after a probe rule's harvest produces output, it can turn the observed state
 * change into a learned right-click rule.
 */
package cn.pellenia.berryharvest.rule;

import cn.pellenia.berryharvest.HarvestLearningManager;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class PassiveHarvestProbe {
    private record Key(ResourceLocation dimension, BlockPos pos) {
    }

    /**
     * attempts is capped at 3, and until is the level time at the failure plus 600.
     */
    private record Failure(BlockState state, long until, int attempts) {
    }

    /**
     * Insertion-ordered, so failed can evict the oldest first-inserted key once the table holds
     * 1024 entries. Replacing an existing key does not move it in that order.
     */
    private static final Map<Key, Failure> FAILURES = new LinkedHashMap<>();

    private PassiveHarvestProbe() {
    }

    public static void clear() {
        FAILURES.clear();
    }

    public static void prune(final long now) {
    }

    public static boolean stopped(final Level level, final BlockPos pos) {
        // Calls cooling first so that an entry whose block state has changed is removed and does
        // not count as stopped.
        cooling(level, pos);
        final var failure = FAILURES.get(new Key(level.m_46472_().m_135782_(), pos));
        return failure != null && failure.attempts() >= 3;
    }

    public static boolean cooling(final Level level, final BlockPos pos) {
        final var key = new Key(level.m_46472_().m_135782_(), pos);
        final var failure = FAILURES.get(key);
        if (failure == null) {
            return false;
        }
        if (!failure.state().equals(level.m_8055_(pos))) {
            FAILURES.remove(key);
            return false;
        }
        // Once attempts reaches 3, cooling stays true whatever the time, until the block state
        // changes.
        return failure.attempts() >= 3 || failure.until() > level.m_46467_();
    }

    public static void failed(final Level level, final BlockPos pos) {
        final var key = new Key(level.m_46472_().m_135782_(), pos.m_7949_());
        final var state = level.m_8055_(pos);
        final var old = FAILURES.get(key);
        // Example: a stored count of 2 with the same state becomes 3, a stored 3 stays 3, and a
        // different state restarts the count at 1.
        final int attempts = old != null && old.state().equals(state) ? Math.min(3, old.attempts() + 1) : 1;
        // Evicts only when adding a new key, so updating an existing entry never shrinks the
        // table.
        if (!FAILURES.containsKey(key) && FAILURES.size() >= 1024) {
            FAILURES.remove(FAILURES.keySet().iterator().next());
        }
        // Each failure restarts the 600 time-unit window from the current level time.
        FAILURES.put(key, new Failure(state, level.m_46467_() + 600, attempts));
    }

    public static void confirm(final EntityMaid maid, final HarvestPlan plan, final boolean produced) {
        if (!plan.rule().isProbe() || !produced || !HarvestRuleManager.isLearningEnabled()) {
            return;
        }
        final var after = maid.m_9236_().m_8055_(plan.target());
        // Learns nothing if the harvest replaced the block with a different block.
        if (after.m_60734_() != plan.sourceState().m_60734_()) {
            return;
        }
        final var exact = HarvestLearningManager.transitionMaturity(plan.sourceState(), after, false);
        if (exact == null) {
            return;
        }
        final var cues = MaturityCheck.probeConditions(plan.sourceState());
        // Requires at least one probe cue key to appear among the properties of the observed
        // transition.
        if (cues.isEmpty() || cues.keySet().stream().noneMatch(exact.expectedStates()::containsKey)) {
            return;
        }
        final var conditions = new LinkedHashMap<>(cues);
        // Where a key appears in both maps, the transition's expected value overwrites the probe
        // cue.
        conditions.putAll(exact.expectedStates());
        final var current = HarvestRuleManager.ruleFor(plan.sourceState().m_60734_());
        // Learns only while the rule registered for this block is still a probe rule.
        if (current == null || !current.isProbe()) {
            return;
        }
        final var id = ForgeRegistries.BLOCKS.getKey(after.m_60734_()).toString();
        // For example, block id "mod:berry" gives rule name "auto_mod_berry".
        final var learned = new HarvestRule("auto_" + id.replace(':', '_'), List.of(id), MaturityCheck.state(conditions), HarvestAction.RIGHT_CLICK, null);
        // The owner is notified only when learn reports success, notification is enabled and the
        // owner is a server player.
        if (HarvestRuleManager.learn(learned) && HarvestRuleManager.isLearningNotify() && maid.m_269323_() instanceof final ServerPlayer owner) {
            HarvestLearningManager.message(owner, "auto_identified", after.m_60734_().m_49954_());
        }
    }
}
