// Stand-in for Minecraft (not the real class): the empty block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class AirBlock extends Block {
    public AirBlock(Properties properties) {
        super(properties.noCollission().replaceable());
    }

    @Override
    public boolean hasShape(BlockState state) { return false; }
}
