// Stand-in for Minecraft (not the real class): where the view is, at the local player's eyes.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position;

    public Camera(Vec3 position) { this.position = position; }

    public Vec3 m_90583_() { return position; }
}
