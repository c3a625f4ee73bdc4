// Stand-in for Minecraft (not the real class): read access to a level (blocks, loading, light, free space).
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockGetter {
    int MAX_BUILD_HEIGHT = 320;

    /** hasChunkAt: whether the position's chunk is loaded. */
    boolean m_46805_(BlockPos pos);

    /** canSeeSky: nothing but air above the position. */
    default boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < MAX_BUILD_HEIGHT; y++)
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) return false;
        return true;
    }

    /** getRawBrightness: sky light only (15 under open sky, else 0), less the darkening. */
    default int m_45524_(BlockPos pos, int darken) {
        return m_45527_(pos) ? Math.max(0, 15 - darken) : 0;
    }

    /** noCollision: no colliding block overlaps the box. */
    default boolean m_45756_(@Nullable Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x <= (int) Math.floor(box.f_82291_ - 1e-7); x++)
            for (int y = (int) Math.floor(box.f_82289_); y <= (int) Math.floor(box.f_82292_ - 1e-7); y++)
                for (int z = (int) Math.floor(box.f_82290_); z <= (int) Math.floor(box.f_82293_ - 1e-7); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = m_8055_(pos);
                    if (state.m_60734_().hasCollision(state) && new AABB(pos).m_82381_(box)) return false;
                }
        return true;
    }
}
