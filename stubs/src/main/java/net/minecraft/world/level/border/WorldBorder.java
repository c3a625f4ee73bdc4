// Stand-in for Minecraft (not the real class): the world border, fixed at its largest size.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final int HALF_SIZE = 29999984;

    /** isWithinBounds */
    public boolean m_61937_(BlockPos pos) {
        return Math.abs(pos.m_123341_() + 0.5) < HALF_SIZE && Math.abs(pos.m_123343_() + 0.5) < HALF_SIZE;
    }
}
