// Stand-in for Minecraft (not the real class): a living entity that walks by navigation inside an optional home restriction.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation;
    private BlockPos restrictCenter = BlockPos.ZERO;
    private float restrictRadius = -1.0F;

    protected Mob(Level level) {
        super(level);
        this.navigation = new PathNavigation(this, level);
    }

    /** aiStep: one navigation step. */
    @Override
    protected void m_8107_() {
        super.m_8107_();
        navigation.m_7638_();
    }

    /** getNavigation */
    public PathNavigation m_21573_() { return navigation; }

    /** restrictTo */
    public void m_21446_(BlockPos center, int radius) {
        restrictCenter = center;
        restrictRadius = radius;
    }

    /** isWithinRestriction: no restriction, or within the radius of the centre (squared block distance). */
    public boolean m_21444_(BlockPos pos) {
        if (!m_21536_()) return true;
        long dx = pos.m_123341_() - restrictCenter.m_123341_(), dy = pos.m_123342_() - restrictCenter.m_123342_(),
                dz = pos.m_123343_() - restrictCenter.m_123343_();
        return dx * dx + dy * dy + dz * dz < (double) restrictRadius * restrictRadius;
    }

    /** getRestrictCenter */
    public BlockPos m_21534_() { return restrictCenter; }

    /** getRestrictRadius: -1 without a restriction. */
    public float m_21535_() { return restrictRadius; }

    /** hasRestriction */
    public boolean m_21536_() { return restrictRadius != -1.0F; }
}
