// Stand-in for Minecraft (not the real class): cactus, a column plant on sand.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.common.IPlantable;

/**
 * Cactus stub whose survival checks only sand or cactus below; Minecraft also accepts red sand and
 * needs free sides.
 */
public class CactusBlock extends Block implements IPlantable {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 15);

    public CactusBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        return below.m_60713_(this) || below.m_60713_(Blocks.SAND);
    }

    @Override
    public BlockState getPlant(BlockGetter level, BlockPos pos) { return m_49966_(); }
}
