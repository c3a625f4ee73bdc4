// Stand-in for Minecraft (not the real class): a small plant: no collision, lives on soil.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.IPlantable;

public class BushBlock extends Block implements IPlantable {
    public BushBlock(Properties properties) {
        super(properties.noCollission());
    }

    /** The ground this plant grows on. */
    protected boolean mayPlaceOn(BlockState ground) {
        return ground.m_60713_(Blocks.GRASS_BLOCK) || ground.m_60713_(Blocks.DIRT) || ground.m_60734_() instanceof FarmBlock;
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return mayPlaceOn(level.m_8055_(pos.m_7495_()));
    }

    @Override
    public BlockState getPlant(BlockGetter level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60734_() == this ? state : m_49966_();
    }
}
