// Stand-in for Touhou Little Maid (not the real class): a maid's work mode; the stand-in runs it in her tick.
package com.github.tartaricacid.touhoulittlemaid.api.task;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.resources.ResourceLocation;

public interface IMaidTask {
    ResourceLocation getUid();

    /** One server tick of the task's work. */
    default void tick(EntityMaid maid) {
    }
}
