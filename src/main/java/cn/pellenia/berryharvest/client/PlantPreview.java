/*
 * Builds and draws translucent previews of the blocks a FarmPlan would place, without changing the
 * world. prepare resolves each plan cell to a block state and keeps those whose snapshot position
 * passes empty(). When the resulting map changes, it queues every position and then meshes a few
 * queued blocks per call into GPU vertex buffers, which draw renders with the terrain shader.
 * Meshing reads through the inner World, which overlays the planned states on the snapshot. close
 * frees all buffers and resets state, and prepare calls it whenever the plan result or the shader
 * changes.
 */
package cn.pellenia.berryharvest.client;

import cn.pellenia.berryharvest.farm.FarmPlan;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;

final class PlantPreview implements AutoCloseable {
    /**
     * Pairs an uploaded buffer with its byte size for budget tracking; close releases only the GPU
     * buffer.
     */
    private record Mesh(VertexBuffer buffer, long bytes) implements AutoCloseable {
        @Override
        public void close() { buffer.close(); }
    }

    /**
     * Vertex bytes across all preview meshes are capped at 8 MiB and each model at 512 KiB.
     */
    private static final long MAX_BYTES = 8L * 1024L * 1024L;
    private static final long MAX_MODEL_BYTES = 512L * 1024L;
    private final TerrainSnapshot snapshot;
    private final Map<BlockPos, Mesh> meshes = new LinkedHashMap<>();
    /**
     * Failed positions are not retried until a change of states makes close clear this set.
     */
    private final Set<BlockPos> failed = new HashSet<>();
    private Map<BlockPos, BlockState> states = Map.of();
    private final Deque<BlockPos> pending = new ArrayDeque<>();
    private final World world = new World();
    /**
     * The shader object the current meshes were built for; when TerrainRenderType returns a
     * different one, prepare discards everything and rebuilds.
     */
    private Object shader;
    /**
     * Package-visible counters: close resets bytes but leaves builds growing.
     */
    long bytes;
    long builds;

    PlantPreview(TerrainSnapshot snapshot) {
        this.snapshot = snapshot;
        this.shader = TerrainRenderType.shader(false);
    }

    /**
     * A hints entry keyed by the cell's seed wins; otherwise the crop string is tried as a block
     * registry id and its m_49966_ state is used, and otherwise the result is null.
     */
    static BlockState hint(FarmPlan.Cell cell, Map<String, BlockState> hints) {
        BlockState state = hints.get(cell.seed());
        if (state != null) return state;
        if (!cell.crop().isEmpty()) {
            ResourceLocation id = ResourceLocation.m_135820_(cell.crop());
            if (id != null && ForgeRegistries.BLOCKS.containsKey(id))
                return ForgeRegistries.BLOCKS.getValue(id).m_49966_();
        }
        return null;
    }

    void prepare(FarmPlan plan, Map<String, BlockState> hints) {
        if (shader != TerrainRenderType.shader(false)) {
            close();
            shader = TerrainRenderType.shader(false);
        }
        Map<BlockPos, BlockState> next = new LinkedHashMap<>();
        for (var entry : plan.cells.entrySet()) {
            BlockPos pos = plan.pos(entry.getKey());
            BlockState state = hint(entry.getValue(), hints);
            BlockState existing = snapshot.m_8055_(pos);
            // Cells are skipped when there is no state, when m_60795_ is true, when the render
            // shape is not MODEL, or when the block already in the snapshot is not empty().
            if (state == null || state.m_60795_() || state.m_60799_() != RenderShape.MODEL || !empty(existing)) continue;
            // When the state has f_61362_, its value comes from !m_76178_() on the fluid state of
            // the block already there.
            if (state.m_61138_(BlockStateProperties.f_61362_))
                state = state.m_61124_(BlockStateProperties.f_61362_, !existing.m_60819_().m_76178_());
            // Double plants also need the block at pos.m_7494_() to be empty; the lower half goes
            // at pos and the upper half above it, and otherwise the cell is dropped.
            if (state.m_60734_() instanceof DoublePlantBlock && state.m_61138_(BlockStateProperties.f_61401_)) {
                if (!empty(snapshot.m_8055_(pos.m_7494_()))) continue;
                state = state.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER);
                next.put(pos.m_7494_(), state.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER));
            }
            next.put(pos, state);
        }
        // Comparing resolved maps keeps existing meshes when an unchanged plan is prepared again;
        // on a change every position is queued again, in plan order because next is a
        // LinkedHashMap.
        if (!next.equals(states)) {
            close();
            states = Map.copyOf(next);
            pending.addAll(next.keySet());
        }
        // Build at most four models and spend at most 2 ms per call.
        long deadline = System.nanoTime() + 2_000_000L;
        // The deadline is checked only before each build, so a single slow model can still run
        // past 2 ms.
        for (int count = 0; !pending.isEmpty() && count++ < 4 && System.nanoTime() < deadline; ) {
            BlockPos pos = pending.removeFirst();
            build(pos, states.get(pos));
        }
    }

    private static boolean empty(BlockState state) {
        return state.m_60795_() || state.m_60734_() instanceof LiquidBlock;
    }

    private void build(BlockPos pos, BlockState state) {
        // Once the total budget is spent, the remaining positions are marked failed without being
        // built.
        if (bytes >= MAX_BYTES) { failed.add(pos); return; }
        // The vertex limit is the smaller of 512 KiB and what remains, so with 7.8 MiB already
        // used this model may take only about 0.2 MiB.
        TerrainBuffer buffer = new TerrainBuffer(2048, Math.min(MAX_MODEL_BYTES, MAX_BYTES - bytes));
        try {
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85818_);
            PoseStack pose = new PoseStack();
            // Vertices are offset from snapshot.center rather than from the world origin.
            pose.m_252880_(pos.m_123341_() - snapshot.center.m_123341_(), pos.m_123342_() - snapshot.center.m_123342_(),
                    pos.m_123343_() - snapshot.center.m_123343_());
            Minecraft mc = Minecraft.m_91087_();
            BakedModel model = mc.m_91289_().m_110910_(state);
            ModelData data = model.getModelData(world, pos, state, ModelData.EMPTY);
            // Seeding from m_60726_(pos) gives the same block at the same position the same random
            // sequence on every rebuild.
            RandomSource random = RandomSource.m_216335_(state.m_60726_(pos));
            ModelBlockRenderer renderer = new ModelBlockRenderer(mc.m_91298_());
            // A model past its vertex limit makes TerrainBuffer throw IllegalStateException, which
            // the outer catch turns into a failed position.
            for (RenderType layer : model.getRenderTypes(state, random, data))
                renderer.tesselateBlock(world, model, state, pos, pose, buffer, false, random, state.m_60726_(pos), OverlayTexture.f_118083_, data, layer);
            var rendered = buffer.m_231175_();
            long size = rendered.m_231196_().remaining();
            if (rendered.m_231199_()) {
                rendered.m_231200_();
                failed.add(pos);
                return;
            }
            VertexBuffer uploaded = new VertexBuffer(VertexBuffer.Usage.STATIC);
            try {
                uploaded.m_85921_();
                uploaded.m_231221_(rendered);
                meshes.put(pos, new Mesh(uploaded, size));
                bytes += size;
                builds++;
            } catch (RuntimeException uploadFailure) {
                uploaded.close();
                throw uploadFailure;
            } finally {
                VertexBuffer.m_85931_();
            }
        } catch (RuntimeException failure) {
            failed.add(pos);
        } finally {
            try {
                // If m_85732_ still reports true, for example after an exception mid-tessellation,
                // the pending result is ended and released before close frees native storage.
                if (buffer.m_85732_()) buffer.m_231175_().m_231200_();
            } finally { buffer.close(); }
        }
    }

    void draw(Matrix4f view) {
        // Nothing is drawn when there are no meshes or when the terrain shader is unavailable.
        if (meshes.isEmpty() || TerrainRenderType.shader(false) == null) return;
        RenderType type = TerrainRenderType.type(false, true);
        type.m_110185_();
        // Previews are drawn slightly translucent.
        RenderSystem.setShaderColor(1f, 1f, 1f, .9f);
        try {
            for (Mesh mesh : meshes.values()) {
                mesh.buffer.m_85921_();
                // Each mesh is bound and drawn separately; the finally block unbinds and restores
                // colour and render state even if a draw throws.
                mesh.buffer.m_253207_(view, RenderSystem.getProjectionMatrix(), TerrainRenderType.shader(false));
            }
        } finally {
            VertexBuffer.m_85931_();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            type.m_110188_();
        }
    }

    /**
     * A queued position is in states but neither displayed nor failed until prepare reaches it.
     */
    boolean displayed(BlockPos pos) { return meshes.containsKey(pos); }
    boolean failed(BlockPos pos) { return failed.contains(pos); }
    int pending() { return pending.size(); }
    BlockState state(BlockPos pos) { return states.get(pos); }

    @Override
    public void close() {
        // shader and builds are left alone, so prepare can call close and then continue with new
        // states.
        meshes.values().forEach(Mesh::close);
        meshes.clear();
        pending.clear();
        failed.clear();
        states = Map.of();
        bytes = 0L;
    }

    private final class World implements BlockAndTintGetter {
        /**
         * Planned states shadow the snapshot, so neighbouring preview blocks, such as both halves
         * of a double plant, see each other while meshing.
         */
        @Override public BlockState m_8055_(BlockPos pos) { return states.getOrDefault(pos, snapshot.m_8055_(pos)); }
        @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
        @Override public BlockEntity m_7702_(BlockPos pos) { return null; }
        @Override public int m_141928_() { return snapshot.m_141928_(); }
        @Override public int m_141937_() { return snapshot.m_141937_(); }
        @Override public float m_7717_(Direction direction, boolean shade) { return snapshot.m_7717_(direction, shade); }
        @Override public LevelLightEngine m_5518_() { return snapshot.m_5518_(); }
        /**
         * m_45524_ and m_45517_ return 15 for every position instead of consulting the snapshot.
         */
        @Override public int m_45524_(BlockPos pos, int ambient) { return 15; }
        @Override public int m_45517_(LightLayer layer, BlockPos pos) { return 15; }
        @Override public int m_6171_(BlockPos pos, ColorResolver resolver) { return snapshot.m_6171_(pos, resolver); }
    }
}
