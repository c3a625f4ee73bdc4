/*
 * Finds the next crop a maid should harvest and, when she cannot reach it from where she is, a
 * standing spot with a path to it. find scans a local box around the maid, then a budgeted slice
 * of Chebyshev rings around the search center, collecting ready plans keyed by target. It returns
 * the nearest target that HarvestExecutor.canReach accepts without moving, and otherwise tries
 * paths to standing spots for up to six targets. Per-maid SearchState in SEARCHES, keyed by UUID,
 * keeps the ring cursor, retry records and the nearest plan held up by NEED_TOOL or NO_SPACE
 * between calls; forget and clear drop it.
 */
package cn.pellenia.berryharvest.rule;

import com.github.tartaricacid.touhoulittlemaid.api.task.ISpecialCropHandler;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.crop.SpecialCropManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public final class HarvestWorkFinder {
    /**
     * standing is origin and path null when the target is reachable without moving; otherwise path
     * leads to standing.
     */
    public record Work(HarvestPlan plan, BlockPos standing, @Nullable Path path) {}
    public record Blockage(HarvestPlan plan, HarvestExecutor.Outcome reason) {}
    /**
     * HEIGHT is the vertical span of both scans, offsets -2 to +5 from the base block, which is
     * why the bounds use -2 and HEIGHT - 3.
     */
    private static final int NEAR_RADIUS = 6, MAX_RADIUS = 16, OUTER_BUDGET = 1024,
            HEIGHT = 8, STAND_LIMIT = 6, ATTEMPT_INTERVAL = 80;
    /**
     * Ring 0 is one column and ring r adds 8r, so the first (2r+1)^2 entries cover exactly rings 0
     * to r, 1089 in all for MAX_RADIUS 16.
     */
    private static final List<BlockPos> COLUMNS = columns();
    private static final Map<UUID, SearchState> SEARCHES = new HashMap<>();

    /**
     * order ranks how recently a target was tried, 0 meaning never; retryAt is the m_46467_ value
     * before which it is skipped; standingCursor rotates through candidate spots across attempts.
     */
    private static final class Attempt {
        long order;
        long retryAt;
        int standingCursor;
    }

    private static final class SearchState {
        final BlockPos center;
        final int radius;
        final Map<BlockPos, Attempt> attempts = new HashMap<>();
        int outerCursor;
        long sequence;
        Blockage blockage;
        SearchState(BlockPos center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private HarvestWorkFinder() {}

    public static void forget(UUID maid) { SEARCHES.remove(maid); }
    public static void clear() { SEARCHES.clear(); }

    @Nullable
    public static Blockage blockage(EntityMaid maid) {
        SearchState s = SEARCHES.get(maid.m_20148_());
        return s == null ? null : s.blockage;
    }

    private static List<BlockPos> columns() {
        List<BlockPos> result = new ArrayList<>();
        for (int r = 0; r <= MAX_RADIUS; r++)
            for (int x = -r; x <= r; x++)
                for (int z = -r; z <= r; z++)
                    if (Math.max(Math.abs(x), Math.abs(z)) == r) result.add(new BlockPos(x, 0, z));
        return List.copyOf(result);
    }

    /**
     * True when no special crop handler is registered for the block or the registered one is
     * UnifiedHarvestHandler.INSTANCE, so collect skips blocks claimed by any other handler.
     */
    public static boolean owns(Block block) {
        ISpecialCropHandler handler = SpecialCropManager.getBlockCropHandlers().get(block);
        return handler == null || handler == UnifiedHarvestHandler.INSTANCE;
    }

    @Nullable
    public static Work find(EntityMaid maid) {
        if (!(maid.m_9236_() instanceof ServerLevel level)) return null;
        BlockPos origin = maid.m_20183_();
        BlockPos center = maid.m_21536_() ? maid.m_21534_() : origin;
        // The rounded-up m_21535_ value is clamped to 6..16: 3.2 gives 6, 10.5 gives 11, 20 gives
        // 16.
        int radius = Math.max(NEAR_RADIUS, Math.min(MAX_RADIUS, (int) Math.ceil(maid.m_21535_())));
        SearchState search = SEARCHES.get(maid.m_20148_());
        // A changed center or radius discards the old state, restarting the ring cursor and
        // forgetting all attempts.
        if (search == null || !search.center.equals(center) || search.radius != radius) {
            search = new SearchState(center.m_7949_(), radius);
            SEARCHES.put(maid.m_20148_(), search);
        }

        // Scan the whole neighbourhood around the maid and take the nearest target reachable from here.
        Map<BlockPos, HarvestPlan> targets = new HashMap<>();
        // Reset on every call so blockage() reports only what this call's collect runs found.
        search.blockage = null;
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-NEAR_RADIUS, -2, -NEAR_RADIUS),
                origin.m_7918_(NEAR_RADIUS, HEIGHT - 3, NEAR_RADIUS)))
            collect(maid, level, pos, targets);
        List<HarvestPlan> plans = new ArrayList<>(targets.values());
        plans.sort(Comparator.comparingDouble(p -> maid.m_20238_(Vec3.m_82512_(p.target()))));
        for (HarvestPlan plan : plans)
            if (HarvestExecutor.canReach(maid, maid.m_146892_(), plan.target()))
                return new Work(plan, origin, null);

        // Outer scan walks Chebyshev rings around the center, resuming where the previous call
        // stopped; blocks inside the local neighbourhood were already scanned above.
        int volume = (2 * radius + 1) * (2 * radius + 1) * HEIGHT;
        // With radius 6 the volume is 13*13*8 = 1352, so the 1024 budget needs two calls for a
        // full sweep, and the cursor wraps modulo volume. Cursor 17 maps to column 17/8 = 2 and
        // height offset 17%8-2 = -1.
        for (int i = 0; i < Math.min(OUTER_BUDGET, volume); i++) {
            int cursor = search.outerCursor;
            search.outerCursor = (cursor + 1) % volume;
            BlockPos column = COLUMNS.get(cursor / HEIGHT);
            BlockPos pos = center.m_7918_(column.m_123341_(),
                    cursor % HEIGHT - 2, column.m_123343_());
            // Skips positions already covered by the local box; that box is centred on origin
            // while the rings are centred on center, so the two only partly overlap.
            if (Math.abs(pos.m_123341_() - origin.m_123341_()) <= NEAR_RADIUS
                    && Math.abs(pos.m_123343_() - origin.m_123343_()) <= NEAR_RADIUS
                    && pos.m_123342_() >= origin.m_123342_() - 2 && pos.m_123342_() <= origin.m_123342_() + HEIGHT - 3)
                continue;
            collect(maid, level, pos, targets);
        }
        plans = new ArrayList<>(targets.values());
        plans.sort(Comparator.comparingDouble(p -> maid.m_20238_(Vec3.m_82512_(p.target()))));
        for (HarvestPlan plan : plans)
            if (HarvestExecutor.canReach(maid, maid.m_146892_(), plan.target()))
                return new Work(plan, origin, null);

        // Remember attempted plans so later calls try the least recently attempted targets first.
        SearchState current = search;
        // Targets tried within the last ATTEMPT_INTERVAL are dropped; the rest are ordered
        // never-tried first, then least recently tried, then nearest.
        plans.removeIf(p -> { Attempt a = current.attempts.get(p.target()); return a != null && a.retryAt > level.m_46467_(); });
        plans.sort(Comparator.comparingLong((HarvestPlan p) -> {
                    Attempt a = current.attempts.get(p.target());
                    return a == null ? 0L : a.order;
                })
                .thenComparingDouble(p -> maid.m_20238_(Vec3.m_82512_(p.target()))));
        // Each chosen target is stamped before any path is tried, so a failed attempt still moves
        // it behind the others and starts its 80 cooldown.
        for (HarvestPlan plan : plans.subList(0, Math.min(6, plans.size()))) {
            Attempt attempt = search.attempts.computeIfAbsent(plan.target(), p -> new Attempt());
            attempt.order = ++search.sequence;
            attempt.retryAt = level.m_46467_() + ATTEMPT_INTERVAL;
            List<BlockPos> positions = new ArrayList<>();
            // Candidate spots span target x and z minus 2 to plus 2, but heights from origin y
            // minus 2 to plus 2 rather than the target's height.
            for (BlockPos pos : BlockPos.m_121940_(
                    new BlockPos(plan.target().m_123341_() - 2, origin.m_123342_() - 2, plan.target().m_123343_() - 2),
                    new BlockPos(plan.target().m_123341_() + 2, origin.m_123342_() + 2, plan.target().m_123343_() + 2)))
                if (validStand(maid, pos, plan.target())) positions.add(pos.m_7949_());
            positions.sort(Comparator.comparingDouble(p -> maid.m_20238_(Vec3.m_82539_(p))));
            // With no candidates count is 0, so floorMod never sees a zero size. The cursor
            // carries over: with 10 spots one attempt tries 0 to 5 and the next 6 to 9, then 0 and
            // 1.
            int count = Math.min(STAND_LIMIT, positions.size());
            for (int i = 0; i < count; i++) {
                BlockPos pos = positions.get(Math.floorMod(attempt.standingCursor++, positions.size()));
                Path path = maid.m_21573_().m_7864_(pos, 0);
                // A path for which m_77403_ holds ends the search and clears that target's record,
                // so it starts fresh if it is tried again.
                if (path != null && path.m_77403_()) { search.attempts.remove(plan.target()); return new Work(plan, pos, path); }
            }
        }
        return null;
    }

    private static void collect(EntityMaid maid, ServerLevel level, BlockPos pos, Map<BlockPos, HarvestPlan> targets) {
        // The scanned position must be loaded and pass m_21444_; the plan's target is checked
        // against m_21444_ as well below.
        if (!HarvestPlanner.loaded(level, pos) || !maid.m_21444_(pos)) return;
        BlockState state = level.m_8055_(pos);
        if (!owns(state.m_60734_()) || HarvestRuleManager.isBlocked(state.m_60734_())) return;
        HarvestPlan plan = HarvestPlanner.plan(level, pos);
        if (plan == null || !maid.m_21444_(plan.target())) return;
        HarvestExecutor.Outcome ready = HarvestExecutor.readiness(maid, plan);
        // Several scanned positions can plan the same target; putIfAbsent keeps the first.
        if (ready == HarvestExecutor.Outcome.SUCCESS) targets.putIfAbsent(plan.target(), plan);
        else if (ready == HarvestExecutor.Outcome.NEED_TOOL || ready == HarvestExecutor.Outcome.NO_SPACE) {
            // Relies on find having stored this maid's SearchState before calling collect; among
            // NEED_TOOL and NO_SPACE plans the nearest target is kept.
            SearchState s = SEARCHES.get(maid.m_20148_());
            if (s.blockage == null || maid.m_20238_(Vec3.m_82512_(plan.target())) < maid.m_20238_(Vec3.m_82512_(s.blockage.plan().target())))
                s.blockage = new Blockage(plan, ready);
        }
    }

    private static boolean validStand(EntityMaid maid, BlockPos pos, BlockPos target) {
        Level level = maid.m_9236_();
        // A spot needs pos, m_7494_ and m_7495_ loaded, m_21444_ and m_76178_ to hold at pos, an
        // upward m_60783_ face below, m_45756_ room for the moved bounding box, and canReach from
        // the spot raised by m_20192_.
        if (!HarvestPlanner.loaded(level, pos) || !HarvestPlanner.loaded(level, pos.m_7494_())
                || !HarvestPlanner.loaded(level, pos.m_7495_()) || !maid.m_21444_(pos)) return false;
        if (!level.m_8055_(pos).m_60819_().m_76178_()
                || !level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) return false;
        Vec3 feet = Vec3.m_82539_(pos);
        if (!level.m_45756_(maid, maid.m_20191_().m_82383_(feet.m_82546_(maid.m_20182_())))) return false;
        return HarvestExecutor.canReach(maid, feet.m_82520_(0, maid.m_20192_(), 0), target);
    }
}
