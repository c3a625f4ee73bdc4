/*
 * Keeps the client's latest harvest status answer from the server in static fields. Callers poll
 * query every frame or tick. query sends at most one HarvestStatusRequest per half second, and
 * HarvestStatusPacket.handle stores the reply through receive. An answer counts for 1.5 seconds,
 * and only for the same position and dimension.
 */
package cn.pellenia.berryharvest.client;

import cn.pellenia.berryharvest.network.HarvestStatusPacket;
import cn.pellenia.berryharvest.network.HarvestStatusRequest;
import cn.pellenia.berryharvest.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

public final class HarvestStatusCache {
    private static HarvestStatusPacket last;
    private static long requestedAt;
    private static long receivedAt;

    private HarvestStatusCache() {}

    public static void clear() {
        last = null; requestedAt = 0; receivedAt = 0;
    }
    public static void receive(HarvestStatusPacket p) { last = p; receivedAt = System.nanoTime(); }

    /**
     * Returns null when there is no level, when no fresh answer exists, or when the stored answer
     * is for another block or dimension. The request sent here is answered later, so the first
     * calls for a new position return null until a reply has been stored.
     */
    public static HarvestStatusPacket query(BlockPos pos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return null;
        long now = System.nanoTime();
        if (now - requestedAt > 500_000_000L) {
            requestedAt = now;
            NetworkHandler.CHANNEL.sendToServer(new HarvestStatusRequest(pos));
        }
        return last != null && now - receivedAt < 1_500_000_000L && last.pos().equals(pos)
                && last.dimension().equals(level.m_46472_().m_135782_()) ? last : null;
    }
}
