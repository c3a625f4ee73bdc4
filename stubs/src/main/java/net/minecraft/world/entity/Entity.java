// Stand-in for Minecraft (not the real class): a thing in a level with an id, a UUID, a position, a view direction and a box.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private final Level level;
    protected float width = 0.6F, height = 1.8F, eyeHeight = 1.62F;
    private double x, y, z;
    private float yRot, xRot;
    private boolean shiftKeyDown, removed;
    /** tickCount */
    public int f_19797_;

    protected Entity(Level level) {
        this.level = level;
    }

    /** tick */
    public void m_8119_() {
        f_19797_++;
    }

    /** getId */
    public int m_19879_() { return id; }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    /** setUUID */
    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    /** level */
    public Level m_9236_() { return level; }

    /** getX */
    public double m_20185_() { return x; }

    /** getY */
    public double m_20186_() { return y; }

    /** getZ */
    public double m_20189_() { return z; }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }

    /** getBoundingBox: width x height, standing on the position. */
    public AABB m_20191_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    /** getEyeHeight */
    public float m_20192_() { return eyeHeight; }

    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight, z); }

    /** distanceToSqr */
    public double m_20238_(Vec3 point) { return m_20182_().m_82557_(point); }

    /** distanceToSqr */
    public double m_20275_(double px, double py, double pz) { return m_20238_(new Vec3(px, py, pz)); }

    /** getYRot */
    public float m_146908_() { return yRot; }

    /** getXRot */
    public float m_146909_() { return xRot; }

    /** setYRot */
    public void m_146922_(float yaw) { this.yRot = yaw; }

    /** setXRot */
    public void m_146926_(float pitch) { this.xRot = pitch; }

    /** isShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }

    /** getViewVector from the pitch and yaw in degrees (yaw 0 faces +z, pitch 90 faces down). */
    public Vec3 m_20252_(float partialTicks) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** pick: the block the eyes look at within the distance, or a miss. */
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        Vec3 eyes = m_146892_();
        Vec3 end = eyes.m_82549_(m_20252_(partialTicks).m_82490_(distance));
        return level.m_45547_(new ClipContext(eyes, end, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    /** discard: leaves the level. */
    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    /** isRemoved */
    public boolean m_213877_() { return removed; }

    /** isAlive */
    public boolean m_6084_() { return !removed; }

    /** getName */
    public Component m_7755_() { return Component.m_237113_(getClass().getSimpleName()); }

    /** sendSystemMessage: only players read messages. */
    public void m_213846_(Component message) {
    }

    /** hasPermissions */
    public boolean m_20310_(int level) { return false; }
}
