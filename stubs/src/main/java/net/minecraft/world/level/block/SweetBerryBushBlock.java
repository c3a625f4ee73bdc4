// Stand-in for Minecraft (not the real class): a berry bush (age 0..3); used at age 2+ it drops berries and goes back to age 1.
package net.minecraft.world.level.block;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public class SweetBerryBushBlock extends BushBlock implements BonemealableBlock {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 3);

    public SweetBerryBushBlock(Properties properties) {
        super(properties);
        registerDefaultState(m_49966_().m_61124_(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    /** Picking: 1-2 berries (one more at age 3), back to age 1. */
    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        int age = state.m_61143_(AGE);
        if (age <= 1) return InteractionResult.PASS;
        // Unlike Minecraft, a hand holding bone meal on an age-2 bush still picks here, and no
        // picking sound is played.
        popResource(level, pos, new ItemStack(Items.SWEET_BERRIES, 1 + level.random.nextInt(2) + (age == 3 ? 1 : 0)));
        level.setBlock(pos, state.m_61124_(AGE, 1));
        return InteractionResult.SUCCESS;
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity, ItemStack tool) {
        int age = state.m_61143_(AGE);
        return age <= 1 ? List.of() : List.of(new ItemStack(Items.SWEET_BERRIES, age - 1 + level.random.nextInt(2)));
    }

    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean clientSide) { return state.m_61143_(AGE) < 3; }
}
