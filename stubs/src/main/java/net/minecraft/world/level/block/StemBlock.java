// Stand-in for Minecraft (not the real class): a melon or pumpkin stem (age 0..7).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Unlike Minecraft, this stub defines no random tick for ageing the stem or placing fruit.
 */
public class StemBlock extends BushBlock implements BonemealableBlock {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);

    public StemBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    protected boolean mayPlaceOn(BlockState ground) { return ground.m_60734_() instanceof FarmBlock; }

    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean clientSide) { return state.m_61143_(AGE) < 7; }
}
