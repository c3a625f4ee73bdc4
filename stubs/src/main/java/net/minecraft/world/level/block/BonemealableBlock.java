// Stand-in for Minecraft (not the real class): a block that bone meal can grow.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public interface BonemealableBlock {
    /** isValidBonemealTarget: whether bone meal would still grow this state. */
    boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean clientSide);
}
