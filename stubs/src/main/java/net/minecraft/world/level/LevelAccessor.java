// Stand-in for Minecraft (not the real class): a level that can also be changed.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    /** Places the state (air removes the block); false when nothing changed. */
    boolean setBlock(BlockPos pos, BlockState state);
}
