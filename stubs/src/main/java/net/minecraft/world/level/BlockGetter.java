// Stand-in for Minecraft (not the real class): read access to blocks, with the ray clip.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    /** getBlockState: air where nothing was placed. */
    BlockState m_8055_(BlockPos pos);

    /** getBlockEntity */
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    /** clip: walks the blocks along the ray and returns the first one the context stops at, else a miss at the end. */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double ddx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx);
        double ddy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy);
        double ddz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        double tx = sx > 0 ? (x + 1 - from.f_82479_) * ddx : sx < 0 ? (from.f_82479_ - x) * ddx : Double.MAX_VALUE;
        double ty = sy > 0 ? (y + 1 - from.f_82480_) * ddy : sy < 0 ? (from.f_82480_ - y) * ddy : Double.MAX_VALUE;
        double tz = sz > 0 ? (z + 1 - from.f_82481_) * ddz : sz < 0 ? (from.f_82481_ - z) * ddz : Double.MAX_VALUE;
        double t = 0;
        Direction face = null;
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            if (context.stops(m_8055_(pos))) {
                // A stopping block counts as a full cube here, hit where the ray enters its cell;
                // Minecraft clips against the block's real shape.
                Vec3 at = from.m_82520_(dx * t, dy * t, dz * t);
                return face == null ? new BlockHitResult(at, Direction.UP, pos, true) : new BlockHitResult(at, face, pos, false);
            }
            if (tx <= ty && tx <= tz) {
                t = tx; tx += ddx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty; ty += ddy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz; tz += ddz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1) break;
        }
        // Minecraft gives a miss the face nearest to from minus to; this stub uses the last face
        // crossed.
        return BlockHitResult.miss(to, face == null ? Direction.UP : face, BlockPos.containing(to.f_82479_, to.f_82480_, to.f_82481_));
    }
}
