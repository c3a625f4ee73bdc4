// Stand-in for Minecraft (not the real class): the client singleton with its screen slot, local player, level and font.
package net.minecraft.client;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.LevelEvent;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;
    public final Font f_91062_ = new Font();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    private final int width, height;

    /** The host creates the client once per game; it becomes the instance. */
    public Minecraft(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, width, height);
    }

    // Host members: joining, ticking and acting as the user.

    /** The client joins the level of this server player and plays as it. */
    public void join(ServerPlayer player) {
        f_91073_ = new ClientLevel((ServerLevel) player.m_9236_());
        f_91074_ = new LocalPlayer(f_91073_, player);
    }

    /** Leaves the level: posts its unload and drops screen, player and level. */
    public void leave() {
        if (f_91073_ != null) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(f_91073_));
        f_91080_ = null;
        f_91074_ = null;
        f_91073_ = null;
    }

    public void tick() {
        if (f_91080_ != null) f_91080_.m_86600_();
    }

    /** Presses the middle mouse button; true when a listener took the click. */
    public boolean middleClick() {
        return MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_PRESS));
    }

    /** The client half of a right click in the air with the main hand. */
    public void useItem() {
        f_91074_.m_21205_().m_41720_().m_7203_(f_91073_, f_91074_, InteractionHand.MAIN_HAND);
    }

    /** The client half of a right click on an entity; true when a listener cancelled it. */
    public boolean interact(Entity target) {
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(f_91074_, InteractionHand.MAIN_HAND, target));
    }

    public void sneak(boolean sneaking) { f_91074_.server().m_20260_(sneaking); }

    /** Turns the player's eyes to the centre of pos. */
    public void lookAt(BlockPos pos) {
        ServerPlayer p = f_91074_.server();
        Vec3 eye = p.m_146892_();
        double dx = pos.m_123341_() + 0.5 - eye.f_82479_, dy = pos.m_123342_() + 0.5 - eye.f_82480_, dz = pos.m_123343_() + 0.5 - eye.f_82481_;
        p.m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
        p.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }

    /** Posts every level render stage for one frame; returns the line boxes drawn. */
    public List<AABB> renderLevel() {
        LevelRenderer.LINE_BOXES.clear();
        Camera camera = new Camera(f_91074_.server().m_146892_());
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values())
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), camera));
        return List.copyOf(LevelRenderer.LINE_BOXES);
    }
}
