// Stand-in for Minecraft (not the real class): the shared vertex buffer; takes nothing since nothing is drawn.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
}
