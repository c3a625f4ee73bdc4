/*
 * Tells a maid's owner why harvesting is stalled, for a missing tool or no space, at most once per
 * 600 level-time counts per owner, and turns item ids into display names for messages. NEXT_HINT
 * holds each owner's next allowed time; the clear methods reset it.
 */
package cn.pellenia.berryharvest;

import cn.pellenia.berryharvest.rule.HarvestExecutor;
import cn.pellenia.berryharvest.rule.HarvestPlan;
import cn.pellenia.berryharvest.rule.HarvestWorkFinder;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;

public final class HarvestFeedback {
    /**
     * Owner UUID to the earliest level time at which another hint may be sent.
     */
    private static final Map<UUID, Long> NEXT_HINT = new HashMap<>();

    private HarvestFeedback() {
    }

    public static void clear() {
        NEXT_HINT.clear();
    }

    public static void clear(UUID owner) {
        NEXT_HINT.remove(owner);
    }

    /**
     * Registered item ids become the item's display name; any other text, such as a tag id, is
     * shown literally.
     */
    public static Component item(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        return key != null && ForgeRegistries.ITEMS.containsKey(key) ?
                ForgeRegistries.ITEMS.getValue(key).m_41466_() : Component.m_237113_(id);
    }

    public static void blocked(EntityMaid maid, HarvestWorkFinder.Blockage blocked) {
        if (blocked != null && maid.m_269323_() instanceof ServerPlayer owner) {
            notify(owner, maid.m_7755_(), blocked.plan(), blocked.reason());
        }
    }

    public static boolean notify(ServerPlayer owner, Component maid, HarvestPlan plan,
                                 HarvestExecutor.Outcome reason) {
        // Every other outcome returns false without touching the owner's timer.
        String key = switch (reason) {
            case NEED_TOOL -> "waiting_tool";
            case NO_SPACE -> "waiting_space";
            default -> null;
        };
        if (key == null) {
            return false;
        }
        long now = owner.m_284548_().m_46467_();
        // An owner with no entry defaults to Long.MIN_VALUE, so a first hint always goes out; a
        // hint at time 1000 blocks more until 1600.
        if (now < NEXT_HINT.getOrDefault(owner.m_20148_(), Long.MIN_VALUE)) {
            return false;
        }
        NEXT_HINT.put(owner.m_20148_(), now + 600L);
        // Both reasons name the rule's tool; an empty tool falls back to the generic replant
        // material text.
        String material = plan.rule().tool();
        Component required = material.isEmpty() ?
                Component.m_237115_("message.tlm_berry_harvest_compat.replant_material") :
                item(material);
        owner.m_213846_(Component.m_237110_("message.tlm_berry_harvest_compat." + key,
                maid, plan.sourceState().m_60734_().m_49954_(), required));
        LogUtils.getLogger().info("Maid harvest waiting: reason={}, crop={}, material={}",
                reason, ForgeRegistries.BLOCKS.getKey(plan.sourceState().m_60734_()), material);
        return true;
    }
}
