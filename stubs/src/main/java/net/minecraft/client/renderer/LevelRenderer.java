// Stand-in for Minecraft (not the real class): draws nothing; remembers the line boxes asked for in the current frame.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    /** Line boxes of the frame Minecraft.renderLevel() drew last. */
    public static final List<AABB> LINE_BOXES = new ArrayList<>();

    public static void m_109646_(PoseStack pose, VertexConsumer consumer, AABB box, float r, float g, float b, float a) {
        LINE_BOXES.add(box);
    }
}
