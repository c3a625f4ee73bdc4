// Stand-in for Minecraft (not the real class): a water block; level 0 is a source.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/**
 * Water stub whose fluid state only records whether level is 0, unlike Minecraft's per-level
 * flowing amounts.
 */
public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties.noCollission().replaceable().strength(100));
        this.fluid = fluid;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    @Override
    public boolean hasShape(BlockState state) { return false; }

    @Override
    public FluidState getFluidState(BlockState state) {
        return new FluidState(fluid, state.m_61143_(LEVEL) == 0);
    }
}
