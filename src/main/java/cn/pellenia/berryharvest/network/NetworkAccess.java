/*
 * Gates server-side packet handling with static checks on a player, their held items and their
 * distance to a block. It also keeps per-player, per-kind cooldowns in one shared map, which holds
 * its entries until clear drops them.
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.item.ModItems;
import cn.pellenia.berryharvest.rule.HarvestPlanner;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Authorization and per-player rate limits for network operations. */
public final class NetworkAccess {
    /**
     * Maps player UUID to request kind to the counter value at which that kind is next allowed.
     */
    private static final Map<UUID, Map<String, Long>> REQUESTS = new HashMap<>();

    private NetworkAccess() {}

    public static boolean canManage(ServerPlayer player) {
        return player.m_20310_(2)
                || player.m_284548_().m_7654_().m_7779_(player.m_36316_());
    }

    public static boolean holdingBinder(ServerPlayer player) {
        return player.m_21205_().m_150930_(ModItems.CROP_BINDER.get())
                || player.m_21206_().m_150930_(ModItems.CROP_BINDER.get());
    }

    public static boolean nearbyLoaded(ServerPlayer player, BlockPos pos) {
        return player.m_20238_(Vec3.m_82512_(pos)) <= 64.0
                && player.m_9236_().m_6857_().m_61937_(pos)
                && HarvestPlanner.loaded(player.m_9236_(), pos);
    }

    /** Returns false while the player's cooldown for this request kind is still running. */
    public static boolean allow(ServerPlayer player, String kind, int cooldownTicks) {
        if (player == null || player.m_5833_()) return false;
        long now = player.m_284548_().m_7654_().m_129921_();
        Map<String, Long> times = REQUESTS.computeIfAbsent(player.m_20148_(), ignored -> new HashMap<>());
        // An unseen kind defaults to -12000, so a first request passes. With now 100 and cooldown
        // 5, the stored 105 rejects a call at 104 and admits one at 105.
        if (times.getOrDefault(kind, -12000L) > now) return false;
        // Only accepted requests restart the cooldown, and rejected ones leave the stored value
        // alone.
        times.put(kind, now + cooldownTicks);
        return true;
    }

    public static void clear(UUID id) {
        REQUESTS.remove(id);
    }

    public static void clear() {
        REQUESTS.clear();
    }
}
