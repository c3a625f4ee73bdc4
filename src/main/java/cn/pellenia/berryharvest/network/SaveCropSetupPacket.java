/*
 * Sends the client's edited crop setup to the server. There it is rate-limited, applied through
 * CropConfiguration.save, and answered with a result packet carrying the same token.
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.CropConfiguration;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record SaveCropSetupPacket(UUID token, int mode, List<String> properties,
                                  String seed, String tool, Direction support) {
    public static void encode(SaveCropSetupPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.token);
        buf.m_130130_(packet.mode);
        // Uses the same caps as decode (16 entries, 64 characters), so anything encodable also
        // decodes.
        OpenCropSetupPacket.writeList(buf, packet.properties, 16, 64);
        buf.m_130072_(packet.seed, 256);
        buf.m_130072_(packet.tool, 256);
        buf.m_130068_(packet.support);
    }

    public static SaveCropSetupPacket decode(FriendlyByteBuf buf) {
        // Arguments are read left to right in the order encode wrote them.
        return new SaveCropSetupPacket(buf.m_130259_(), buf.m_130242_(), OpenCropSetupPacket.readList(buf, 16, 64),
                buf.m_130136_(256), buf.m_130136_(256), buf.m_130066_(Direction.class));
    }

    public static void handle(SaveCropSetupPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // A request within 5 of the last accepted one, or from a null or rejected sender, is
            // dropped with no reply.
            if (!NetworkAccess.allow(player, "setup_save", 5)) return;
            String result = CropConfiguration.save(player, packet);
            // The packet's own token is sent back together with the result string.
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new CropSetupResultPacket(packet.token, result));
        });
        context.get().setPacketHandled(true);
    }
}
