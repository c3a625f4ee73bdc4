// Stand-in for Forge (not the real class): posts the player interaction events.
package net.minecraftforge.common;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public final class ForgeHooks {
    private ForgeHooks() {
    }

    public static PlayerInteractEvent.RightClickBlock onRightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** The cancellation result when a listener cancelled the entity click, else null. */
    @Nullable
    public static InteractionResult onInteractEntity(Player player, Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
        return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : null;
    }
}
