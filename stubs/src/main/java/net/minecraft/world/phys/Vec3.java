// Stand-in for Minecraft (not the real class): an immutable double vector (positions, ray ends).
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    /** atCenterOf */
    public static Vec3 m_82512_(Vec3i p) {
        return new Vec3(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5);
    }

    /** atBottomCenterOf */
    public static Vec3 m_82539_(Vec3i p) {
        return new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
    }

    /** atLowerCornerOf */
    public static Vec3 m_82528_(Vec3i p) {
        return new Vec3(p.m_123341_(), p.m_123342_(), p.m_123343_());
    }

    /** add */
    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.f_82479_, o.f_82480_, o.f_82481_); }

    /** add */
    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); }

    /** subtract */
    public Vec3 m_82546_(Vec3 o) { return m_82520_(-o.f_82479_, -o.f_82480_, -o.f_82481_); }

    /** scale */
    public Vec3 m_82490_(double f) { return new Vec3(f_82479_ * f, f_82480_ * f, f_82481_ * f); }

    /** distanceToSqr */
    public double m_82557_(Vec3 o) {
        double x = o.f_82479_ - f_82479_, y = o.f_82480_ - f_82480_, z = o.f_82481_ - f_82481_;
        return x * x + y * y + z * z;
    }

    @Override
    public boolean equals(Object o) {
        // Unlike Minecraft, which compares with Double.compare, == here treats 0.0 and -0.0 as
        // equal and NaN as unequal to itself.
        return o instanceof Vec3 v && v.f_82479_ == f_82479_ && v.f_82480_ == f_82480_ && v.f_82481_ == f_82481_;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(f_82479_) * 961 + Double.hashCode(f_82480_) * 31 + Double.hashCode(f_82481_);
    }

    @Override
    public String toString() {
        return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
    }
}
