/*
 * Shows one crop block state as a small 3D preview inside a GUI box. The constructor sets the
 * display state once: it applies sample values by property name and sets growth-named integer
 * properties to their top value. It also builds a one-column terrain snapshot and a one-plot plan
 * at the origin. render prepares the model with that plan on every call, then draws it through a
 * scaled, tilted pose; close releases the model.
 */
package cn.pellenia.berryharvest.client;

import cn.pellenia.berryharvest.farm.FarmPlan;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

import org.joml.Matrix4f;

final class CropModelPreview implements AutoCloseable {
    private final PlantPreview model;
    private final FarmPlan plan = new FarmPlan();
    private final BlockState state;

    CropModelPreview(BlockState initial, Map<String, String> sample) {
        BlockState visual = initial;
        for (Property<?> property : initial.m_61147_()) {
            if (sample.containsKey(property.m_61708_())) visual = apply(visual, property, sample.get(property.m_61708_()));
            // This check runs after the sample is applied, so the maximum overrides any sample
            // value for these names.
            if (property instanceof IntegerProperty age && Set.of("age", "growth", "stage", "maturity").contains(property.m_61708_())) {
                visual = visual.m_61124_(age, Collections.max(age.m_6908_()));
            }
        }
        state = visual;
        TerrainSnapshot snapshot = TerrainSnapshot.ofColumns(List.of(new TerrainSnapshot.Column(0,0,-1,0,0x87AA57,new BlockState[0])), BlockPos.f_121853_);
        model = new PlantPreview(snapshot);
        // The plot id "preview" must match the key render passes with the state.
        plan.replacePlots(Map.of(BlockPos.f_121853_, new FarmPlan.Cell("preview", "")));
    }

    private static <T extends Comparable<T>> BlockState apply(BlockState state, Property<T> property, String value) {
        // A value the property cannot parse leaves the state unchanged.
        return property.m_6215_(value).map(v -> state.m_61124_(property, v)).orElse(state);
    }

    void render(GuiGraphics g, int x, int y, int width, int height) {
        model.prepare(plan, Map.of("preview", state));
        g.m_280262_();
        g.m_280588_(x, y, x + width, y + height);
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        boolean tall = state.m_60734_() instanceof DoublePlantBlock;
        // For a 100×140 box, a short crop gets min(80, 100) = 80 and a tall one gets min(80, 59.6)
        // = 59.6.
        double scale = Math.min(width * 0.80D, height / (tall ? 2.35D : 1.40D));
        pose.m_85837_(x + width * 0.500D, y + height * 0.540D, 450.0D);
        // Negating y makes the model's up point up on screen, and depth is squashed to 2% of the
        // scale.
        pose.m_85841_((float) scale, (float) -scale, (float) (scale * 0.02D));
        pose.m_252781_(Axis.f_252529_.m_252977_(22.0F));
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(-35.0F));
        // Centres the block on the rotation pivot, and shifts a two-block plant down a full block
        // so its middle sits there.
        pose.m_85837_(-0.5D, tall ? -1.0D : -0.5D, -0.5D);
        RenderSystem.enableDepthTest();
        model.draw(new Matrix4f(RenderSystem.getModelViewMatrix()).mul(pose.m_85850_().m_252922_()));
        pose.m_85849_();
        RenderSystem.depthMask(true);
        // Clears the depth buffer (256 is the OpenGL depth bit) so the model's depth does not hide
        // GUI drawn after it.
        RenderSystem.clear(256, Minecraft.f_91002_);
        g.m_280618_();
    }

    BlockState state() { return state; }

    @Override public void close() { model.close(); }
}
