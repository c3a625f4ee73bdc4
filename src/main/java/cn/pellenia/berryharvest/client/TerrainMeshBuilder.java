/*
 * Turns one 8×8-column tile of a TerrainSnapshot into two quad buffers, one for solid layers and
 * one for translucent layers. build walks each column from top to floor and skips blocks that
 * exposed() finds enclosed. It renders block models through a ModelBlockRenderer whose tints come
 * from the snapshot, and fluid() adds a flat surface quad for fluids. Positions are offset from
 * snapshot.center. On success the caller owns both TerrainBuffers through Result and must end with
 * release() or closeBuffers(); on cancel or failure, build discards them itself.
 */
package cn.pellenia.berryharvest.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

final class TerrainMeshBuilder {
  static final AtomicInteger LIVE_BUFFERS = TerrainBuffer.LIVE;

  private final TerrainSnapshot snapshot;
  private final ModelBlockRenderer renderer;
  private final BlockPos.MutableBlockPos neighbor = new BlockPos.MutableBlockPos();
  /**
   * true selects f_85818_, the format of TerrainRenderType's native shader and render types; false
   * selects f_85812_, the simplified ones. The one-argument constructor picks true.
   */
  private final boolean compact;

  TerrainMeshBuilder(TerrainSnapshot snapshot) {
    this(snapshot, true);
  }

  TerrainMeshBuilder(TerrainSnapshot snapshot, boolean compact) {
    this.compact = compact;
    this.snapshot = snapshot;
    // Tints are looked up in the snapshot by absolute coordinates and tint index, not in the
    // BlockAndTintGetter passed in.
    renderer = new ModelBlockRenderer(new BlockColors() {
      @Override
      public int m_92577_(BlockState state, BlockAndTintGetter view, BlockPos pos, int tintIndex) {
        return snapshot.tint(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), tintIndex);
      }
    });
  }

  /**
   * Returns null as soon as canceled reports true. It is checked before every column and every
   * block, so a stale request stops within one block's work.
   */
  Result build(TerrainSnapshot.Tile tile, BooleanSupplier canceled) {
    var startedAt = System.nanoTime();
    long modelCount = 0;
    var solid = new TerrainBuffer(1 << 14, 8L << 20);
    TerrainBuffer translucent = null;
    boolean complete = false;
    try {
      // Created inside the try so that, if this constructor throws, the finally still discards the
      // solid buffer; discard accepts the null left here.
      translucent = new TerrainBuffer(1 << 12, 8L << 20);
      var vertexFormat = compact
          ? DefaultVertexFormat.f_85818_
          : DefaultVertexFormat.f_85812_;
      solid.m_166779_(VertexFormat.Mode.QUADS, vertexFormat);
      translucent.m_166779_(VertexFormat.Mode.QUADS, vertexFormat);
      var pose = new PoseStack();
      var pos = new BlockPos.MutableBlockPos();
      var random = RandomSource.m_216327_();
      ModelBlockRenderer.m_111000_();
      for (int column = 0; column < 64; column++) {
        if (canceled.getAsBoolean()) {
          return null;
        }
        // The low three bits of column give x and the rest give z, so column 13 maps to x =
        // tile.x() + 5, z = tile.z() + 1.
        int x = tile.x() + (column & 7);
        int z = tile.z() + (column >> 3);
        var terrain = snapshot.column(x, z);
        if (terrain == null) {
          continue;
        }
        for (int y = terrain.top(); y >= terrain.floor(); y--) {
          if (canceled.getAsBoolean()) {
            return null;
          }
          pos.m_122178_(x, y, z);
          var state = snapshot.m_8055_(pos);
          if (state.m_60795_() || !exposed(state, pos)) {
            continue;
          }
          // The pose is translated relative to snapshot.center and popped in the finally, so a
          // throwing block cannot leave the stack unbalanced.
          pose.m_85836_();
          pose.m_252880_(x - snapshot.center.m_123341_(), y - snapshot.center.m_123342_(),
                  z - snapshot.center.m_123343_());
          try {
            if (state.m_60799_() == RenderShape.MODEL) {
              var model = snapshot.model(state);
              var data = snapshot.modelData(pos);
              // Seeding from the position's m_60726_ value, and passing that same value to
              // tesselateBlock, makes random model variants identical on every rebuild.
              random.m_188584_(state.m_60726_(pos));
              for (var type : model.getRenderTypes(state, random, data)) {
                // Only the m_110466_ render type goes to the translucent buffer; every other layer
                // lands in solid. modelCount counts layers, so a block with two render types adds
                // 2.
                renderer.tesselateBlock(snapshot, model, state, pos, pose,
                        type == RenderType.m_110466_() ? translucent : solid, true,
                        random, state.m_60726_(pos), OverlayTexture.f_118083_, data, type);
                modelCount++;
              }
            } else if (!state.m_60819_().m_76178_() && !snapshot.m_6425_(pos.m_7494_())
                    .m_192917_(state.m_60819_().m_76152_())) {
              fluid(translucent, state, pos, pose);
            }
          } finally {
            pose.m_85849_();
          }
        }
      }
      var solidBuffer = solid.m_231175_();
      var translucentBuffer = translucent.m_231175_();
      var result = new Result(
              solidBuffer,
              translucentBuffer,
              solidBuffer.m_231196_().remaining() + translucentBuffer.m_231196_().remaining(),
              modelCount,
              System.nanoTime() - startedAt,
              solid,
              translucent);
      // Only from here do the buffers belong to the Result; every earlier exit, including the null
      // returns, makes the finally discard both.
      complete = true;
      return result;
    } finally {
      ModelBlockRenderer.m_111077_();
      if (!complete) {
        try {discard(solid);} finally {discard(translucent);}
      }
    }
  }

  /**
   * A block is culled only when it passes m_60804_ and so do all six neighbours. Neighbours are
   * read from the snapshot through the shared neighbor field, so one builder runs one build at a
   * time.
   */
  private boolean exposed(BlockState state, BlockPos pos) {
    if (!state.m_60804_(snapshot, pos)) {
      return true;
    }
    for (var side : Direction.values()) {
      neighbor.m_122159_(pos, side);
      if (!snapshot.m_8055_(neighbor).m_60804_(snapshot, neighbor)) {
        return true;
      }
    }
    return false;
  }

  private void fluid(BufferBuilder buffer, BlockState state, BlockPos pos, PoseStack pose) {
    var extensions = IClientFluidTypeExtensions.of(state.m_60819_());
    var sprite = Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_)
            .apply(extensions.getStillTexture());
    // Tint index 0 is unpacked by shifts: 0x3F76E4 gives red 63, green 118, blue 228. Alpha is
    // fixed at 217 of 255 on a quad at height 0.9.
    int tint = snapshot.tint(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 0);
    float height = 0.9F;
    float[][] vertices = {
        {0, 0, sprite.m_118409_(), sprite.m_118411_()},
        {1, 0, sprite.m_118410_(), sprite.m_118411_()},
        {1, 1, sprite.m_118410_(), sprite.m_118412_()},
        {0, 1, sprite.m_118409_(), sprite.m_118412_()}};
    for (var vertex : vertices) {
      buffer.m_252986_(pose.m_85850_().m_252922_(), vertex[0], height, vertex[1])
              .m_6122_(tint >> 16 & 255, tint >> 8 & 255, tint & 255, 217)
              .m_7421_(vertex[2], vertex[3])
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(0xF000F0)
              .m_5601_(0, 1, 0)
              .m_5752_();
    }
  }

  /**
   * A builder still in progress is finished and its rendered buffer released first, and the close
   * runs even if that release throws.
   */
  private static void discard(TerrainBuffer buffer) {
    if (buffer != null) {
      try {
        if (buffer.m_85732_()) {
          buffer.m_231175_().m_231200_();
        }
      } finally {buffer.close();}
    }
  }

  /**
   * release() drops everything. closeBuffers() closes only the owners, for callers that have
   * already consumed both rendered buffers.
   */
  record Result(BufferBuilder.RenderedBuffer solid, BufferBuilder.RenderedBuffer translucent,
                long bytes, long models, long nanos, TerrainBuffer solidOwner, TerrainBuffer translucentOwner) {
    void release() {
      try {
        solid.m_231200_();
        translucent.m_231200_();
      } finally {closeBuffers();}
    }

    void closeBuffers() {
      try {solidOwner.close();}
      finally {translucentOwner.close();}
    }
  }
}
