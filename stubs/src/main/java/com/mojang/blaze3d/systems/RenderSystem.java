// Stand-in for Minecraft (not the real class): render state switches; no renderer runs, so they do nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}
    public static void defaultBlendFunc() {}
    public static void disableBlend() {}
}
