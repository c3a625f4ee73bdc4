// Stand-in for Minecraft (not the real class): the fluid held at a position (kind, source or flowing).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY, false);
    private final Fluid fluid;
    private final boolean source;

    public FluidState(Fluid fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    /** isEmpty */
    public boolean m_76178_() { return fluid == Fluids.EMPTY; }

    /** isSource */
    public boolean m_76170_() { return source; }

    /** is(tag) */
    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.is(tag); }
}
