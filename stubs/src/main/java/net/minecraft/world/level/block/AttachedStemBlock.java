// Stand-in for Minecraft (not the real class): a grown stem bent toward its fruit.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class AttachedStemBlock extends BushBlock {
    /** FACING: the side the fruit is on. */
    public static final DirectionProperty f_48830_ = DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    public AttachedStemBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_48830_);
    }

    @Override
    protected boolean mayPlaceOn(BlockState ground) { return ground.m_60734_() instanceof FarmBlock; }
}
