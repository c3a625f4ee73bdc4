/*
 * Client-to-server request to remove one binder entry. The handler rejects a pending learned
 * candidate or removes a saved rule, tells the player whether it worked, and resends the page the
 * client was on.
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.HarvestLearningManager;
import cn.pellenia.berryharvest.rule.HarvestRuleManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record DeleteBinderEntryPacket(String source, String id, long revision, int page) {
    /**
     * Requires the binder in hand and manage permission. Source "pending" goes to rejecting a
     * learned candidate. Any other source goes to removeBinderEntry with the revision the client
     * last received, so a request based on an older list can be refused there.
     */
    public static boolean apply(ServerPlayer player, DeleteBinderEntryPacket p) {
        return NetworkAccess.holdingBinder(player) && NetworkAccess.canManage(player)
                && ("pending".equals(p.source) ? HarvestLearningManager.reject(player, p.id)
                : HarvestRuleManager.removeBinderEntry(p.source, p.id, p.revision));
    }

    public static void encode(DeleteBinderEntryPacket p, FriendlyByteBuf b) {
        b.m_130072_(p.source, 16); b.m_130072_(p.id, 160);
        b.writeLong(p.revision); b.m_130130_(p.page);
    }
    public static DeleteBinderEntryPacket decode(FriendlyByteBuf b) {
        return new DeleteBinderEntryPacket(b.m_130136_(16), b.m_130136_(160), b.readLong(), b.m_130242_());
    }
    public static void handle(DeleteBinderEntryPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A request that fails the rate or binder check gets no reply. After that, a message
            // and a refreshed list are sent whatever the outcome.
            if (!NetworkAccess.allow(player, "edit", 5) || !NetworkAccess.holdingBinder(player)) return;
            boolean ok = apply(player, p);
            HarvestLearningManager.message(player, ok ? "rule_removed" : "rule_edit_failed");
            BinderListPacket.send(player, p.page);
        });
        ctx.get().setPacketHandled(true);
    }
}
