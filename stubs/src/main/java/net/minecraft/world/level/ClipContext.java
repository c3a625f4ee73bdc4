// Stand-in for Minecraft (not the real class): a ray and what stops it (block collision or outline, fluids).
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }

    public Vec3 getTo() { return to; }

    /** Whether the ray ends in a block of this state. */
    public boolean stops(BlockState state) {
        boolean solid = block == Block.COLLIDER ? state.m_60734_().hasCollision(state) : state.m_60734_().hasShape(state);
        FluidState f = state.m_60819_();
        return solid || fluid == Fluid.ANY && !f.m_76178_() || fluid == Fluid.SOURCE_ONLY && f.m_76170_();
    }

    /** COLLIDER: blocks an entity bumps into (plants let the ray through); OUTLINE/VISUAL: any block with a shape. */
    public enum Block { COLLIDER, OUTLINE, VISUAL }

    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
