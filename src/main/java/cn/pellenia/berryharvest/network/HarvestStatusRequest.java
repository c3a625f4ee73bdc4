/*
 * Client-to-server status check for one block position, sent by HarvestStatusCache.query. The
 * server replies to the sender with a HarvestStatusPacket, which answers whether the block has a
 * rule or adapter and whether a harvest plan exists for it right now.
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.api.HarvestAdapters;
import cn.pellenia.berryharvest.rule.HarvestPlanner;
import cn.pellenia.berryharvest.rule.HarvestRuleManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record HarvestStatusRequest(BlockPos pos) {
    public static void encode(HarvestStatusRequest p, FriendlyByteBuf b) { b.m_130064_(p.pos); }
    public static HarvestStatusRequest decode(FriendlyByteBuf b) {
        return new HarvestStatusRequest(b.m_130135_());
    }
    public static void handle(HarvestStatusRequest p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Requests over the status rate limit, or for positions that fail the
            // nearby-and-loaded check, are dropped before the block is read. The client then sees
            // no fresh answer.
            if (!NetworkAccess.allow(player, "status", 5)
                    || !NetworkAccess.nearbyLoaded(player, p.pos)) return;
            Block block = player.m_9236_().m_8055_(p.pos).m_60734_();
            // A blocked block is never supported. Otherwise a matching rule or any adapter that
            // accepts the block is enough.
            boolean supported = !HarvestRuleManager.isBlocked(block) && (HarvestRuleManager.ruleFor(block) != null
                    || HarvestAdapters.all().stream().anyMatch(a -> a.supports(block)));
            // Mature means the planner returned a plan for the position. For an unsupported block
            // the packet can still carry both flags, each computed on its own.
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new HarvestStatusPacket(p.pos, player.m_9236_().m_46472_().m_135782_(),
                            supported, HarvestPlanner.plan(player.m_9236_(), p.pos) != null));
        });
        ctx.get().setPacketHandled(true);
    }
}
