/*
 * Client-side handling of the crop binder item. Sneaking with it on a maid opens the binder list
 * screen, and sneak-middle-clicking a block asks the server to bind that block. A binding the
 * server accepts is outlined in the world for a limited time. The bound position, its block and
 * its expiry are shared static state: bindingResult writes them, a new request or a level unload
 * clears them, and the render handler reads them every frame.
 */
package cn.pellenia.berryharvest.client;

import cn.pellenia.berryharvest.item.ModItems;
import cn.pellenia.berryharvest.network.BindCropPacket;
import cn.pellenia.berryharvest.network.NetworkHandler;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "tlm_berry_harvest_compat", value = Dist.CLIENT)
public final class CropBinderClient {
    private static final long BINDING_TTL_MS = 60_000L;
    /**
     * Null means there is nothing to highlight. It is set only by an accepted server reply.
     */
    @Nullable
    private static BlockPos boundPos;
    private static Block boundBlock = Blocks.f_50016_;
    private static long boundUntil;

    private CropBinderClient() {}

    @SubscribeEvent
    public static void onMaidInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        // Only a sneaking player targeting a maid is intercepted; every other interaction passes
        // through unchanged.
        if (!player.m_6144_() || !(event.getTarget() instanceof EntityMaid)) {
            return;
        }
        if (!(player.m_21205_().m_150930_(ModItems.CROP_BINDER.get())
                || player.m_21206_().m_150930_(ModItems.CROP_BINDER.get()))) {
            return;
        }
        // The screen opens only where the level is client-side, but the interaction is cancelled
        // on whichever side this runs, so the default maid interaction does not also happen.
        if (player.m_9236_().f_46443_) {
            Minecraft.m_91087_().m_91152_(new CropBinderScreen());
        }
        event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_MIDDLE
                || event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Clicks are ignored while any screen is open or while no world or player is loaded, so
        // clicks inside menus never send bind requests.
        if (player == null || mc.f_91073_ == null || mc.f_91080_ != null) {
            return;
        }
        if (!player.m_6144_()) {
            return;
        }
        boolean holding = player.m_21205_().m_150930_(ModItems.CROP_BINDER.get())
                || player.m_21206_().m_150930_(ModItems.CROP_BINDER.get());
        if (!holding) {
            return;
        }
        // The ray-cast uses the player's block reach and ignores fluids. A miss or an entity hit
        // leaves the click to normal handling.
        HitResult hit = player.m_19907_(player.getBlockReach(), 0.0F, false);
        if (hit.m_6662_() != HitResult.Type.BLOCK || !(hit instanceof BlockHitResult blockHit)) {
            return;
        }
        BlockPos pos = blockHit.m_82425_().m_7949_();
        BlockState state = mc.f_91073_.m_8055_(pos);
        // The old highlight is dropped at once so it doesn't linger while the server decides. The
        // outline only comes back through bindingResult.
        boundPos = null;
        NetworkHandler.CHANNEL.sendToServer(new BindCropPacket(pos));
        player.m_5661_(
                Component.m_237110_("message.tlm_berry_harvest_compat.binder_request", state.m_60734_().m_49954_()),
                true
        );
        // Cancelling stops the middle click from also doing its normal action.
        event.setCanceled(true);
    }

    /**
     * Handles the server's reply. Any reply clears the old binding. Only an accepted reply records
     * the position, the block there now and an expiry 60 s ahead: for example, a binding accepted
     * at 1,000,000 ms stays highlighted until 1,060,000 ms.
     */
    public static void bindingResult(BlockPos pos, boolean accepted) {
        Minecraft mc = Minecraft.m_91087_();
        boundPos = null;
        if (accepted && mc.f_91073_ != null) {
            boundPos = pos.m_7949_();
            boundBlock = mc.f_91073_.m_8055_(pos).m_60734_();
            boundUntil = System.currentTimeMillis() + BINDING_TTL_MS;
        }
    }

    // Draws a pulsing outline around the bound block until the binding expires.
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        BlockPos pos = boundPos;
        if (pos == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Expiry is checked here rather than on a timer, so a stale binding is cleared on the
        // first frame after its deadline.
        if (now > boundUntil) {
            boundPos = null;
            return;
        }
        // If the block was broken or replaced, drawing pauses but the binding is kept until it
        // expires, so the outline shows again if the same block returns.
        if (mc.f_91073_.m_8055_(pos).m_60734_() != boundBlock) {
            return;
        }
        PoseStack poseStack = event.getPoseStack();
        Vec3 cameraPos = event.getCamera().m_90583_();
        poseStack.m_85836_();
        // Shifting by the negated camera position turns world coordinates into camera-relative
        // ones. The push and pop around this keep the shift from leaking into later rendering.
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        // The sine repeats about every 1.9 s (2π × 300 ms). pulse ranges over 0..1, so alpha
        // swings between 0.55 and 0.90.
        double pulse = 0.5 + 0.5 * Math.sin(now / 300.0);
        float alpha = (float) (0.55 + 0.35 * pulse);
        // Growing the unit box by 0.002 keeps the lines just outside the block faces so they don't
        // flicker against them.
        AABB box = new AABB(pos).m_82400_(0.002);
        MultiBufferSource.BufferSource source = MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_());
        VertexConsumer consumer = source.m_6299_(RenderType.m_110504_());
        LevelRenderer.m_109646_(poseStack, consumer, box, 1.0F, 0.42F, 0.72F, alpha);
        poseStack.m_85849_();
        // This batch uses its own buffer source, so it has to be flushed here for the lines to be
        // drawn.
        source.m_109912_(RenderType.m_110504_());
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Unloading a level clears the highlight and the status cache, so nothing from the old
        // world carries into the next one.
        HarvestStatusCache.clear();
        boundPos = null;
        boundBlock = Blocks.f_50016_;
    }
}
