// Stand-in for Minecraft (not the real class): where a brain wants to walk, how fast, and how close counts as there.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.BlockPos;

public record WalkTarget(BlockPos target, float speedModifier, int closeEnoughDist) {
}
