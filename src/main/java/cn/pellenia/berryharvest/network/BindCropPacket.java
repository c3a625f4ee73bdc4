/*
 * Serializes a single block position and handles it on the server thread, where the request must
 * pass a rate limit and a binder check before any binding happens.
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.CropConfiguration;
import cn.pellenia.berryharvest.HarvestLearningManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client request to bind the block at pos for learning. The server answers with BindResultPacket
 * and, when the block can be set up, opens the crop setup screen.
 */
public record BindCropPacket(BlockPos pos) {
    /**
     * encode and decode must write and read the position in the same way, since it is the only
     * field.
     */
    public static void encode(BindCropPacket p, FriendlyByteBuf b) { b.m_130064_(p.pos); }
    public static BindCropPacket decode(FriendlyByteBuf b) {
        return new BindCropPacket(b.m_130135_());
    }
    public static void handle(BindCropPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A refused request is dropped without any reply, so the client gets no answer for a
            // rate limit or a missing binder.
            if (!NetworkAccess.allow(player, "bind", 5) || !NetworkAccess.holdingBinder(player)) return;
            boolean accepted = HarvestLearningManager.bindTarget(player, p.pos);
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new BindResultPacket(p.pos, accepted));
            // The setup screen is looked up even when the bind was rejected; a null result only
            // means that no screen is sent.
            OpenCropSetupPacket open = CropConfiguration.open(player, p.pos);
            if (open != null) NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), open);
        });
        // The packet is marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
