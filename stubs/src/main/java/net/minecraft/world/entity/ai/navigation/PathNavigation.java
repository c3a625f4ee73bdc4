// Stand-in for Minecraft (not the real class): finds a walking path by breadth-first search and moves the mob along it tick by tick.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    /** Blocks per tick at speed modifier 1. */
    private static final double STEP = 0.5D;
    private static final int MAX_VISITED = 4096, MAX_RANGE = 32;
    private final Mob mob;
    private final Level level;
    @Nullable
    private Path path;
    private double speed;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * createPath: the shortest walk (one block up or down per step) from the mob's block to a spot
     * within accuracy (Manhattan distance) of the target; if none is found, a partial path to the
     * closest spot reached, with canReach false. Null when the mob cannot move at all.
     */
    @Nullable
    public Path m_7864_(BlockPos target, int accuracy) {
        BlockPos start = mob.m_20183_();
        Map<BlockPos, BlockPos> from = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        from.put(start, start);
        queue.add(start);
        BlockPos best = start;
        boolean reached = false;
        while (!queue.isEmpty() && from.size() < MAX_VISITED) {
            BlockPos current = queue.poll();
            if (distance(current, target) <= accuracy) {
                best = current;
                reached = true;
                break;
            }
            if (distance(current, target) < distance(best, target)) best = current;
            for (Direction direction : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST})
                for (int dy : new int[]{0, 1, -1}) {
                    BlockPos next = current.m_121945_(direction).m_7918_(0, dy, 0);
                    if (from.containsKey(next) || Math.abs(next.m_123341_() - start.m_123341_()) > MAX_RANGE
                            || Math.abs(next.m_123343_() - start.m_123343_()) > MAX_RANGE || !canStand(next)) continue;
                    from.put(next, current);
                    queue.add(next);
                }
        }
        if (!reached && best.equals(start)) return null;
        List<BlockPos> nodes = new ArrayList<>();
        for (BlockPos node = best; ; node = from.get(node)) {
            nodes.add(node);
            if (node.equals(start)) break;
        }
        Collections.reverse(nodes);
        return new Path(nodes, reached);
    }

    private static int distance(BlockPos a, BlockPos b) {
        return Math.abs(a.m_123341_() - b.m_123341_()) + Math.abs(a.m_123342_() - b.m_123342_())
                + Math.abs(a.m_123343_() - b.m_123343_());
    }

    /** The mob's box fits there and the block below carries it. */
    private boolean canStand(BlockPos pos) {
        Vec3 feet = Vec3.m_82539_(pos);
        return level.m_45756_(mob, mob.m_20191_().m_82383_(feet.m_82546_(mob.m_20182_())))
                && level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP);
    }

    /** moveTo: follows the path from now on; false for no path or one already walked. */
    public boolean m_26536_(@Nullable Path path, double speed) {
        if (path == null || path.isDone()) {
            this.path = null;
            return false;
        }
        this.path = path;
        this.speed = speed;
        return true;
    }

    /** getPath */
    @Nullable
    public Path m_26570_() { return path; }

    /** isDone */
    public boolean m_26571_() { return path == null || path.isDone(); }

    /** stop */
    public void m_26573_() { path = null; }

    /** tick: moves the mob toward the next node's bottom centre, passing the node once there. */
    public void m_7638_() {
        if (m_26571_()) return;
        Vec3 goal = Vec3.m_82539_(path.getNodePos(path.getNextNodeIndex()));
        Vec3 delta = goal.m_82546_(mob.m_20182_());
        double length = Math.sqrt(delta.m_82557_(Vec3.ZERO));
        double step = speed * STEP;
        if (length > 1.0E-4D) mob.m_146922_((float) Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_)));
        if (length <= step) {
            mob.m_6034_(goal.f_82479_, goal.f_82480_, goal.f_82481_);
            path.advance();
        } else {
            Vec3 to = mob.m_20182_().m_82549_(delta.m_82490_(step / length));
            mob.m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        }
    }
}
