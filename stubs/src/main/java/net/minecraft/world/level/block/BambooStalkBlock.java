// Stand-in for Minecraft (not the real class): bamboo, a column plant that bone meal grows up to 16 high.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BambooStalkBlock extends Block implements BonemealableBlock {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 1);

    public BambooStalkBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    /** The column through pos is under 16 high and has air above its top. */
    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean clientSide) {
        BlockPos top = pos;
        while (level.m_8055_(top.m_7494_()).m_60713_(this)) top = top.m_7494_();
        BlockPos bottom = pos;
        while (level.m_8055_(bottom.m_7495_()).m_60713_(this)) bottom = bottom.m_7495_();
        return top.m_123342_() - bottom.m_123342_() + 1 < 16 && level.m_8055_(top.m_7494_()).m_60795_();
    }
}
