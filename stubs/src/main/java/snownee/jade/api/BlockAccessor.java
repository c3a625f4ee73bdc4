// Stand-in for Jade (not the real class): the block a tooltip is built for.
package snownee.jade.api;

import net.minecraft.core.BlockPos;

public interface BlockAccessor {
    BlockPos getPosition();
}
