// Stand-in for Touhou Little Maid (not the real class): the special crop handlers by block.
package com.github.tartaricacid.touhoulittlemaid.entity.task.crop;

import java.util.HashMap;
import java.util.Map;

import com.github.tartaricacid.touhoulittlemaid.api.task.ISpecialCropHandler;

import net.minecraft.world.level.block.Block;

public final class SpecialCropManager {
    private static final Map<Block, ISpecialCropHandler> HANDLERS = new HashMap<>();

    private SpecialCropManager() {
    }

    /** The live map: registering a handler is putting it here. */
    public static Map<Block, ISpecialCropHandler> getBlockCropHandlers() {
        return HANDLERS;
    }
}
