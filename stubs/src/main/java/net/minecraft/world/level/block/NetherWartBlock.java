// Stand-in for Minecraft (not the real class): nether wart (age 0..3) on soul sand; ripe it drops 2-4 warts, else one.
package net.minecraft.world.level.block;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Nether wart on soul sand; unlike Minecraft, the stub has no randomTick, so its age never rises
 * by itself.
 */
public class NetherWartBlock extends BushBlock {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 3);

    public NetherWartBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    protected boolean mayPlaceOn(BlockState ground) { return ground.m_60713_(Blocks.SOUL_SAND); }

    @Override
    public List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity, ItemStack tool) {
        return List.of(new ItemStack(m_5456_(), state.m_61143_(AGE) == 3 ? 2 + level.random.nextInt(3) : 1));
    }
}
