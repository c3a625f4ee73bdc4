/*
 * Registers two terrain shaders on the client mod bus and defines four render types that draw
 * terrain meshes with them. The terrain shader pairs with f_85812_ on the simplified path, and
 * terrain_native pairs with f_85818_ on the native path; each render type uses its shader's
 * format. Shader shards read the static fields through lambdas, so the render types exist before
 * registerShader stores a shader and pick up replacements later.
 */
package cn.pellenia.berryharvest.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tlm_berry_harvest_compat", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TerrainRenderType extends RenderType {
  private static ShaderInstance terrainShader, nativeShader;

  /**
   * Same as shader(true).
   */
  static ShaderInstance shader() {
    return terrainShader;
  }

  /**
   * false selects the native shader, which TerrainMeshCache compares by identity and draws with;
   * it stays null until registration runs.
   */
  static ShaderInstance shader(boolean simplified) {
    return simplified ? terrainShader : nativeShader;
  }

  /**
   * Each callback stores the loaded instance and replaces any earlier one. An IOException from
   * loading propagates to the event.
   */
  @SubscribeEvent
  public static void registerShader(RegisterShadersEvent event) throws IOException {
    event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation("tlm_berry_harvest_compat", "terrain"),
                    DefaultVertexFormat.f_85812_),
            shader -> terrainShader = shader);
    event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation("tlm_berry_harvest_compat", "terrain_native"),
                    DefaultVertexFormat.f_85818_),
            shader -> nativeShader = shader);
  }

  /**
   * Solid and translucent types differ only in the boolean after the buffer size and the added
   * m_110685_ shard with f_110139_. Solid types use buffer size 262144 (1 << 18) and translucent
   * ones 65536 (1 << 16).
   */
  static final RenderType SOLID = m_173215_("maid_terrain",
          DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 1 << 18,
          false, false,
          CompositeState.m_110628_()
                  .m_173292_(new ShaderStateShard(() -> terrainShader))
                  .m_173290_(new TextureStateShard(TextureAtlas.f_118259_, false, false))
                  .m_110661_(f_110110_)
                  .m_110691_(false));
  static final RenderType TRANSLUCENT = m_173215_("maid_terrain_translucent",
          DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 1 << 16,
          false, true,
          CompositeState.m_110628_()
                  .m_173292_(new ShaderStateShard(() -> terrainShader))
                  .m_173290_(new TextureStateShard(TextureAtlas.f_118259_, false, false))
                  .m_110685_(f_110139_)
                  .m_110661_(f_110110_)
                  .m_110691_(false));
  static final RenderType NATIVE_SOLID = m_173215_("maid_terrain_native",
          DefaultVertexFormat.f_85818_,
          VertexFormat.Mode.QUADS, 1 << 18, false, false,
          CompositeState.m_110628_()
                  .m_173292_(new ShaderStateShard(() -> nativeShader))
                  .m_173290_(new TextureStateShard(TextureAtlas.f_118259_, false, false))
                  .m_110661_(f_110110_)
                  .m_110691_(false));
  static final RenderType NATIVE_TRANSLUCENT = m_173215_("maid_terrain_native_translucent",
          DefaultVertexFormat.f_85818_,
          VertexFormat.Mode.QUADS, 1 << 16, false, true,
          CompositeState.m_110628_()
                  .m_173292_(new ShaderStateShard(() -> nativeShader))
                  .m_173290_(new TextureStateShard(TextureAtlas.f_118259_, false, false))
                  .m_110685_(f_110139_)
                  .m_110661_(f_110110_)
                  .m_110691_(false));

  /**
   * simplified picks the terrain-shader pair and otherwise the native pair; translucent picks the
   * second type of the pair.
   */
  static RenderType type(boolean simplified, boolean translucent) {
    return simplified
            ? (translucent ? TRANSLUCENT : SOLID)
            : (translucent ? NATIVE_TRANSLUCENT : NATIVE_SOLID);
  }

  /**
   * The private constructor blocks outside instantiation; extending RenderType lets the static
   * fields reach m_173215_ and the shard classes.
   */
  private TerrainRenderType() {
    super("unused", DefaultVertexFormat.f_85811_,
            VertexFormat.Mode.QUADS, 256, false, false, () -> {}, () -> {});
  }
}
