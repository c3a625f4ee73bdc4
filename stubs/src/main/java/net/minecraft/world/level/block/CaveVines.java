// Stand-in for Minecraft (not the real class): cave vines, which may carry glow berries; using them picks the berries.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public interface CaveVines {
    BooleanProperty BERRIES = BooleanProperty.create("berries");

    /** Drops the berries and clears them; PASS when there are none. */
    static InteractionResult use(BlockState state, Level level, BlockPos pos) {
        if (!state.m_61143_(BERRIES)) return InteractionResult.PASS;
        Block.popResource(level, pos, new ItemStack(Items.GLOW_BERRIES));
        level.setBlock(pos, state.m_61124_(BERRIES, false));
        return InteractionResult.SUCCESS;
    }
}
