// Stand-in for Forge (not the real class): something that places a plant (plant blocks, seeds).
package net.minecraftforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public interface IPlantable {
    /** The plant state this places at pos. */
    BlockState getPlant(BlockGetter level, BlockPos pos);
}
