// Stand-in for Minecraft (not the real class): names a kind of geometry to draw.
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType LINES = new RenderType();

    private RenderType() {}

    public static RenderType m_110504_() { return LINES; }
}
