/*
 * Server-to-client reply telling the binder client whether binding at a position was accepted. It
 * is applied to CropBinderClient on the client's main thread.
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.client.CropBinderClient;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record BindResultPacket(BlockPos pos, boolean accepted) {
    public static void encode(BindResultPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos());
        buf.writeBoolean(packet.accepted());
    }

    public static BindResultPacket decode(FriendlyByteBuf buf) {
        return new BindResultPacket(buf.m_130135_(), buf.readBoolean());
    }

    public static void handle(BindResultPacket packet, Supplier<NetworkEvent.Context> context) {
        // Work is queued onto the main thread. The nested lambda keeps CropBinderClient from being
        // touched outside the client dist.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> CropBinderClient.bindingResult(packet.pos(), packet.accepted())));
        context.get().setPacketHandled(true);
    }
}
