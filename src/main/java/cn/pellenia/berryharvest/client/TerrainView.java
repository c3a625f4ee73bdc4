/*
 * Draws an isometric preview of a terrain snapshot inside a screen rectangle, with farm-plan
 * cells, a drag selection and the hovered plot overlaid as translucent colored quads. setSnapshot
 * builds the mesh cache and plant preview, and bounds sets the rectangle that rendering, culling
 * and picking all measure against. Each render recomputes the culled tile lists only when the
 * camera or size changes, hands them to the caches, draws meshes and plants through the pose
 * stack, then fills one shared color buffer between beginColors and endColors. pick casts a ray
 * through the snapshot and memoizes its last answer, and render accumulates frame timing counters.
 */
package cn.pellenia.berryharvest.client;

import cn.pellenia.berryharvest.farm.FarmPlan;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

final class TerrainView {
    final IsoCamera camera = new IsoCamera();
    TerrainSnapshot snapshot;
    /**
     * visible holds the culled tiles sorted by camera depth for drawing; nearest holds the same
     * tiles sorted by horizontal distance from the camera and is what the mesh cache prepares
     * from.
     */
    private final List<TerrainSnapshot.Tile> visible = new ArrayList<>();
    private final List<TerrainSnapshot.Tile> nearest = new ArrayList<>();
    private int x, y, w, h;
    private BufferBuilder colorBuffer;
    private ViewKey lastView;
    /**
     * Incremented each time the visible set is rebuilt, so meshes.prepare can tell a fresh tile
     * list from a repeat of the previous one.
     */
    private long viewRevision;
    private PickKey lastPick;
    private BlockPos lastHit;
    TerrainMeshCache meshes;
    PlantPreview plants;
    private Map<String, BlockState> plantHints = Map.of();
    /**
     * Updated at the end of every render; the totals are in nanoseconds, so the average frame cost
     * is totalRenderNanos / renderedFrames.
     */
    long renderedFrames, totalRenderNanos, maxRenderNanos;

    void plantHints(Map<String, BlockState> hints) {
        // Kept as an immutable copy so later edits to the caller's map cannot change the previews
        // mid-frame; Map.copyOf rejects null keys or values.
        plantHints = Map.copyOf(hints);
    }

    TerrainView(TerrainSnapshot terrain) {
        setSnapshot(terrain, true);
    }

    /**
     * The old caches are closed before being replaced, and both memo keys are cleared so the next
     * render and pick recompute against the new terrain even if the camera has not moved.
     */
    void setSnapshot(TerrainSnapshot terrain, boolean center) {
        if (meshes != null)
            meshes.close();
        if (plants != null)
            plants.close();
        snapshot = terrain;
        plants = new PlantPreview(terrain);
        meshes = new TerrainMeshCache(terrain);
        lastView = null;
        lastPick = null;
        if (center) {
            camera.x = terrain.center.m_123341_() + 0.5;
            camera.z = terrain.center.m_123343_() + 0.5;
            var col = terrain.column(terrain.center.m_123341_(), terrain.center.m_123343_());
            // Camera height follows the center column's plant height when that column exists,
            // otherwise the center position's own height.
            camera.y = col == null ? terrain.center.m_123342_() : col.plantY();
        }
    }

    void close() {
        meshes.close();
        plants.close();
    }

    private ViewKey viewKey() {
        return new ViewKey(camera.x, camera.y, camera.z, camera.scale,
                camera.yaw, camera.elevation, w, h);
    }

    /**
     * Skips all work while the view key is unchanged; the key includes width and height, so
     * resizing also forces a rebuild. Each tile's box is 8 blocks wide in x and z and runs from
     * floor to top + 1; its corners are projected and the tile is kept if their screen bounds
     * touch the view rectangle widened by scale * 2, e.g. 32 pixels at scale 16.
     */
    private void visibleTiles() {
        var key = viewKey();
        if (key.equals(lastView)) return;
        lastView = key;
        viewRevision++;
        visible.clear();
        for (var tile : snapshot.tiles()) {
            double mnX = Double.POSITIVE_INFINITY, mxX = Double.NEGATIVE_INFINITY,
                    mnY = Double.POSITIVE_INFINITY, mxY = Double.NEGATIVE_INFINITY;
            // dx and dz each take 0 and 8, and sy takes the floor and top + 1, giving the box's
            // eight corners.
            for (int dx = 0; dx <= 8; dx += 8) for (int dz = 0; dz <= 8; dz += 8)
                for (int sy : new int[]{tile.floor(), tile.top() + 1}) {
                    var p = camera.project(tile.x() + dx, sy, tile.z() + dz);
                    mnX = Math.min(mnX, p.x());
                    mxX = Math.max(mxX, p.x());
                    mnY = Math.min(mnY, p.y());
                    mxY = Math.max(mxY, p.y());
                }
            // The margin keeps tiles whose projected edge falls just outside the rectangle, so
            // geometry near the border is not dropped.
            double margin = camera.scale * 2;
            if (mxX + midX() < x - margin || mnX + midX() > x + w + margin
                    || mxY + midY() < y - margin || mnY + midY() > y + h + margin)
                continue;
            visible.add(tile);
        }
        nearest.clear();
        nearest.addAll(visible);
        // Squared distance from the tile's center (x + 4, z + 4) to the camera; no square root is
        // needed because only the order matters.
        nearest.sort(Comparator.comparingDouble(t ->
                Math.pow(t.x() + 4 - camera.x, 2) + Math.pow(t.z() + 4 - camera.z, 2)));
        // Ordered by the camera depth of each tile's top center, so drawing follows depth rather
        // than distance.
        visible.sort(Comparator.comparingDouble(t -> camera.depth(t.x() + 4, t.top() + 1, t.z() + 4)));
    }

    void bounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    boolean inside(double mx, double my) {
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    double midX() {
        return x + w * 0.5;
    }

    /**
     * The origin sits at 48% of the height, slightly above the middle, while midX is the exact
     * horizontal center.
     */
    double midY() {
        return y + h * 0.48;
    }

    /**
     * camera.project returns offsets from the view origin, so the mid offsets are added to give
     * absolute screen coordinates of the block's center on its surface.
     */
    IsoCamera.Point point(BlockPos pos) {
        var col = snapshot.column(pos.m_123341_(), pos.m_123343_());
        var p = camera.project(pos.m_123341_() + 0.5,
                col == null ? pos.m_123342_() : snapshot.surfaceY(col),
                pos.m_123343_() + 0.5);
        return new IsoCamera.Point(p.x() + midX(), p.y() + midY());
    }

    void render(GuiGraphics g, FarmPlan draft, BlockPos first, BlockPos last, int mx, int my) {
        long started = System.nanoTime();
        visibleTiles();
        meshes.prepare(nearest, viewRevision);
        plants.prepare(draft, plantHints);
        g.m_280509_(x, y, x + w, y + h, 0xFFB6C9B3);
        g.m_280588_(x, y, x + w, y + h);
        g.m_280262_();
        var pose = g.m_280168_();
        pose.m_85836_();
        pose.m_85837_(midX(), midY(), 300);
        // The negated y scale makes world up point up on screen, and depth is scaled to a fiftieth
        // of the horizontal scale.
        pose.m_85841_((float) camera.scale, (float) -camera.scale, (float) (camera.scale * .02));
        pose.m_252781_(Axis.f_252529_.m_252977_((float) camera.elevation));
        pose.m_252781_(Axis.f_252436_.m_252977_((float) camera.yaw));
        // The offsets are measured from the snapshot center, which places the camera target at the
        // pivot that the rotations turn around.
        pose.m_85837_(snapshot.center.m_123341_() - camera.x,
                snapshot.center.m_123342_() - camera.y,
                snapshot.center.m_123343_() - camera.z);
        RenderSystem.enableDepthTest();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // Combines the global model-view matrix with the current pose so the meshes and plants
        // draw with the same transform as the pose stack.
        var modelView = new Matrix4f(RenderSystem.getModelViewMatrix()).mul(pose.m_85850_().m_252922_());
        meshes.draw(visible, modelView);
        plants.draw(modelView);
        pose.m_85849_();
        Lighting.m_84930_();
        // Depth testing is off for the overlays so plan cells, the selection and the hover always
        // draw over the terrain.
        RenderSystem.disableDepthTest();
        beginColors(g);
        // Indices with an entry in draft.cells get different fill and outline colors from those
        // without one.
        for (int index : draft.indices()) {
            var pos = draft.pos(index);
            diamond(g, pos.m_123341_() + .5, surface(pos) + 0.01, pos.m_123343_() + .5, 1,
                    draft.cells.containsKey(index) ? 0x445EA74E : 0x3359BAD4);
            outline(g, pos, draft.cells.containsKey(index) ? 0xFFBBEB83 : 0xFFB5ED53);
        }
        if (first != null && last != null) {
            int minX = Math.min(first.m_123341_(), last.m_123341_()),
                    maxX = Math.max(first.m_123341_(), last.m_123341_()),
                    minZ = Math.min(first.m_123343_(), last.m_123343_()),
                    maxZ = Math.max(first.m_123343_(), last.m_123343_());
            // The selection is only filled when it spans at most 256 columns; multiplying as long
            // keeps a huge drag from overflowing. Example: corners (0,0) and (15,15) give 16 * 16
            // = 256 and are drawn, while (0,0) and (16,15) give 272 and are skipped.
            if ((long) (maxX - minX + 1) * (maxZ - minZ + 1) <= 256) {
                for (int z = minZ; z <= maxZ; z++) for (int px = minX; px <= maxX; px++) {
                    var col = snapshot.column(px, z);
                    if (col != null) diamond(g, px + .5, snapshot.surfaceY(col) + .02, z + .5, 1, 0xBBE4D174);
                }
            }
        }
        // Picking runs during render, so the hover highlight always matches the current camera and
        // mouse.
        BlockPos hover = pick(mx, my);
        if (hover != null) {
            diamond(g, hover.m_123341_() + .5, surface(hover) + .02, hover.m_123343_() + .5, 1, 0x33FFFFC2);
            outline(g, hover, 0xFFFFFFC2);
        }
        endColors();
        RenderSystem.depthMask(true);
        RenderSystem.clear(256, Minecraft.f_91002_);
        g.m_280618_();
        RenderSystem.enableDepthTest();
        // Timing covers the whole method, including mesh preparation and the overlay upload.
        long elapsed = System.nanoTime() - started;
        renderedFrames++;
        totalRenderNanos += elapsed;
        maxRenderNanos = Math.max(maxRenderNanos, elapsed);
    }

    /**
     * Returns null outside the rectangle. The memo key uses the mouse offset from the rectangle's
     * corner plus the view key, so an unchanged view and offset return the previous hit, null
     * included. The screen point is mapped to a ground point at camera height, then a 1024-block
     * vector along the view direction is built from yaw and elevation; at elevation 90 it is (0,
     * 1024, 0), so the clip runs from 1024 blocks above that point to 1024 below. A hit is
     * reported as its column's plot, or null if the column is missing.
     */
    BlockPos pick(double mx, double my) {
        if (!inside(mx, my)) return null;
        var key = new PickKey(viewKey(), mx - x, my - y);
        if (key.equals(lastPick)) return lastHit;
        lastPick = key;
        lastHit = null;
        var ground = camera.ground(mx - midX(), my - midY());
        double yaw = Math.toRadians(camera.yaw), pitch = Math.toRadians(camera.elevation);
        var toward = new Vec3(-Math.sin(yaw) * Math.cos(pitch), Math.sin(pitch),
                Math.cos(yaw) * Math.cos(pitch)).m_82490_(1024);
        var center = new Vec3(ground.x(), camera.y, ground.y());
        var hit = snapshot.m_45547_(new ClipContext(center.m_82549_(toward), center.m_82546_(toward),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, (Entity) null));
        if (hit.m_6662_() == HitResult.Type.MISS) return null;
        var col = snapshot.column(hit.m_82425_().m_123341_(), hit.m_82425_().m_123343_());
        return lastHit = col == null ? null : col.plot();
    }

    private double surface(BlockPos pos) {
        var col = snapshot.column(pos.m_123341_(), pos.m_123343_());
        return col == null ? pos.m_123342_() : snapshot.surfaceY(col);
    }

    /**
     * Each of the four edges becomes a quad offset 0.65 pixels to either side along its
     * perpendicular, making a band 1.3 pixels wide; depth 851 puts it just above the diamond fills
     * at 850.
     */
    private void outline(GuiGraphics g, BlockPos pos, int color) {
        var p = new IsoCamera.Point[]{
                camera.project(pos.m_123341_(), surface(pos) + .02, pos.m_123343_()),
                camera.project(pos.m_123341_() + 1, surface(pos) + .02, pos.m_123343_()),
                camera.project(pos.m_123341_() + 1, surface(pos) + .02, pos.m_123343_() + 1),
                camera.project(pos.m_123341_(), surface(pos) + .02, pos.m_123343_() + 1)};
        for (int i = 0; i < 4; i++) {
            var a = p[i];
            var b = p[(i + 1) % 4];
            double dx = b.x() - a.x(), dy = b.y() - a.y(), len = Math.hypot(dx, dy),
                    px = -dy / len * .65, py = dx / len * .65;
            for (var q : new IsoCamera.Point[]{
                    new IsoCamera.Point(a.x() + px, a.y() + py), new IsoCamera.Point(b.x() + px, b.y() + py),
                    new IsoCamera.Point(b.x() - px, b.y() - py), new IsoCamera.Point(a.x() - px, a.y() - py)})
                colorBuffer.m_252986_(g.m_280168_().m_85850_().m_252922_(), (float) (midX() + q.x()),
                        (float) (midY() + q.y()), 851).m_6122_(color >> 16 & 255, color >> 8 & 255,
                        color & 255, color >>> 24).m_5752_();
        }
    }

    /**
     * Covers the view in its background color with alpha falling from 255 at progress 0 to 0 at 1;
     * at 0.5 the alpha is 127. Depth 950 puts the cover above every overlay.
     */
    void fade(GuiGraphics g, float progress) {
        if (progress >= 1) return;
        g.m_280262_();
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 950);
        g.m_280509_(x, y, x + w, y + h, ((int) ((1 - progress) * 255) << 24) | 0xB6C9B3);
        g.m_280262_();
        g.m_280168_().m_85849_();
    }

    /**
     * Must run before any diamond or outline call, since those write into colorBuffer; endColors
     * uploads the quads and sets the buffer back to null.
     */
    private void beginColors(GuiGraphics g) {
        g.m_280262_();
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        colorBuffer = Tesselator.m_85913_().m_85915_();
        colorBuffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
    }

    private void endColors() {
        BufferUploader.m_231202_(colorBuffer.m_231175_());
        colorBuffer = null;
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
    }

    /**
     * Projects a square of the given size centered on (wx, wz) at height wy, which shows as a
     * diamond in the isometric view; the corners are emitted in order around the square, as the
     * quad mode requires.
     */
    private void diamond(GuiGraphics g, double wx, double wy, double wz, double size, int color) {
        var a = camera.project(wx - size * .5, wy, wz - size * .5);
        var b = camera.project(wx + size * .5, wy, wz - size * .5);
        var c = camera.project(wx + size * .5, wy, wz + size * .5);
        var d = camera.project(wx - size * .5, wy, wz + size * .5);
        var bb = colorBuffer;
        for (var p : new IsoCamera.Point[]{a, b, c, d}) {
            // The color is read as ARGB: the top byte becomes alpha and the lower three bytes red,
            // green and blue.
            bb.m_252986_(g.m_280168_().m_85850_().m_252922_(), (float) (midX() + p.x()),
                            (float) (midY() + p.y()), 850)
                    .m_6122_(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24).m_5752_();
        }
    }

    /**
     * Record equality compares every field, so any change in camera position, scale, angle or size
     * counts as a new view.
     */
    private record ViewKey(double x, double y, double z, double scale,
                           double yaw, double pitch, int width, int height) {}
    private record PickKey(ViewKey view, double mx, double my) {}
}
