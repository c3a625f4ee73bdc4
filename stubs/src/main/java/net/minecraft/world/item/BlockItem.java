// Stand-in for Minecraft (not the real class): an item that places its block where it is used.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.putIfAbsent(block, this);
    }

    /** getBlock */
    public Block m_40614_() {
        return block;
    }

    /** getDescription: the block's name. */
    @Override
    public Component m_41466_() {
        return block.m_49954_();
    }

    /**
     * useOn: places the block at the context's spot when that spot can be replaced and the
     * placement state survives there; one item is used up unless the player is creative.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        if (!place.m_7059_()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(place);
        if (state == null || !state.m_60710_(place.m_43725_(), place.m_8083_())) return InteractionResult.FAIL;
        if (!place.m_43725_().setBlock(place.m_8083_(), state)) return InteractionResult.FAIL;
        if (context.m_43723_() == null || !context.m_43723_().m_7500_()) context.m_43722_().m_41774_(1);
        return InteractionResult.m_19078_(place.m_43725_().f_46443_);
    }
}
