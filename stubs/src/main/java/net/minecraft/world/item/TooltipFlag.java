// Stand-in for Minecraft (not the real class): whether advanced tooltips are on.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    /** isAdvanced */
    boolean m_7050_();
}
