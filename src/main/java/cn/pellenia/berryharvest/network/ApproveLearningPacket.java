/*
 * Client-to-server request to approve the pending learned rule with the given id, carrying the
 * page the client is viewing. The handler runs on the server thread, approves the rule and then
 * resends that binder page.
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.HarvestLearningManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ApproveLearningPacket(String id, int page) {
    public static void encode(ApproveLearningPacket p, FriendlyByteBuf b) {
        // The id is capped at 160 characters, matching the read limit in decode.
        b.m_130072_(p.id, 160); b.m_130130_(p.page);
    }
    public static ApproveLearningPacket decode(FriendlyByteBuf b) {
        return new ApproveLearningPacket(b.m_130136_(160), b.m_130242_());
    }
    public static void handle(ApproveLearningPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A request that fails the edit rate check or comes from a player without the binder
            // is dropped with no message or list refresh.
            if (!NetworkAccess.allow(player, "edit", 5) || !NetworkAccess.holdingBinder(player)) return;
            HarvestLearningManager.message(player, HarvestLearningManager.approve(player, p.id)
                    ? "learning_approved" : "rule_edit_failed");
            // The list is resent whether approval worked or not, so the client redraws the same
            // page with current data.
            BinderListPacket.send(player, p.page);
        });
        ctx.get().setPacketHandled(true);
    }
}
