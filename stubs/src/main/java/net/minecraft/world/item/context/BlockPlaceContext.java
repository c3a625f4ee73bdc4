// Stand-in for Minecraft (not the real class): where a used block item would place its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    /** The clicked block itself when it can be replaced, else the block in front of the clicked face. */
    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.hit());
        BlockPos clicked = context.m_8083_();
        this.pos = m_43725_().m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(context.m_43719_());
    }

    /** getClickedPos */
    @Override
    public BlockPos m_8083_() { return pos; }

    /** canPlace: the target spot can be replaced. */
    public boolean m_7059_() {
        return m_43725_().m_8055_(pos).m_247087_();
    }
}
