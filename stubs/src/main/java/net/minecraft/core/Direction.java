// Stand-in for Minecraft (not the real class): the six block faces.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) {
        this.normal = new Vec3i(x, y, z);
    }

    /** getOpposite */
    public Direction m_122424_() {
        return values()[ordinal() ^ 1];
    }

    /** getStepX */
    public int m_122429_() { return normal.m_123341_(); }
    /** getStepY */
    public int m_122430_() { return normal.m_123342_(); }
    /** getStepZ */
    public int m_122431_() { return normal.m_123343_(); }

    /** getNormal */
    public Vec3i m_122436_() { return normal; }

    /** getName */
    public String m_122433_() { return name().toLowerCase(java.util.Locale.ROOT); }

    @Override
    public String m_7912_() { return m_122433_(); }

    @Override
    public String toString() { return m_122433_(); }
}
