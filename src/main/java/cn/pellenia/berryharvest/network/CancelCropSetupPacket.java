/*
 * Client-to-server notice that the crop setup identified by a token should be cancelled. The
 * server thread hands it to CropConfiguration for the sending player.
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.CropConfiguration;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CancelCropSetupPacket(UUID token) {
    public static void encode(CancelCropSetupPacket p, FriendlyByteBuf b) {
        b.m_130077_(p.token);
    }
    public static CancelCropSetupPacket decode(FriendlyByteBuf b) {
        return new CancelCropSetupPacket(b.m_130259_());
    }
    public static void handle(CancelCropSetupPacket p, Supplier<NetworkEvent.Context> c) {
        c.get().enqueueWork(() -> {
            ServerPlayer player = c.get().getSender();
            // A null sender is skipped, since cancellation is tied to a player.
            if (player != null) CropConfiguration.cancel(player, p.token);
        });
        c.get().setPacketHandled(true);
    }
}
