// Stand-in for Minecraft (not the real class): a cave vines block (berries or not).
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
import net.minecraft.world.phys.BlockHitResult;

/**
 * Cave vines with a berries flag; canSurvive stays always true here, whereas Minecraft's vines
 * need support above.
 */
public class CaveVinesBlock extends Block implements CaveVines, BonemealableBlock {
    public CaveVinesBlock(Properties properties) {
        super(properties.noCollission());
        registerDefaultState(m_49966_().m_61124_(BERRIES, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BERRIES);
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return CaveVines.use(state, level, pos);
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity, ItemStack tool) {
        return state.m_61143_(BERRIES) ? List.of(new ItemStack(Items.GLOW_BERRIES)) : List.of();
    }

    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean clientSide) { return !state.m_61143_(BERRIES); }
}
