/*
 * Sends a page number to the server, which replies through BinderListPacket.send for that page
 * once the rate-limit check passes.
 */
package cn.pellenia.berryharvest.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client request for one page of the binder list. */
public record RequestBinderListPacket(int page) {
    public static void encode(RequestBinderListPacket p, FriendlyByteBuf b) { b.m_130130_(p.page); }
    public static RequestBinderListPacket decode(FriendlyByteBuf b) {
        return new RequestBinderListPacket(b.m_130242_());
    }
    public static void handle(RequestBinderListPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Requests over the limit are ignored with no reply, and the page number is passed on
            // as received.
            if (!NetworkAccess.allow(player, "list", 5)) return;
            BinderListPacket.send(player, p.page);
        });
        ctx.get().setPacketHandled(true);
    }
}
