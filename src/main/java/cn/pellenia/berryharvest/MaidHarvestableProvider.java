/*
 * Adds a Jade tooltip line to blocks whose client-side cached harvest status is supported, green
 * when mature and gray otherwise. The status comes from HarvestStatusCache, so no line appears
 * until a status for that position is cached.
 */
package cn.pellenia.berryharvest;

import cn.pellenia.berryharvest.client.HarvestStatusCache;
import cn.pellenia.berryharvest.network.HarvestStatusPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum MaidHarvestableProvider implements IBlockComponentProvider {
    INSTANCE;

    /**
     * Identifier under which Jade knows this provider.
     */
    private static final ResourceLocation UID = new ResourceLocation(
            "tlm_berry_harvest_compat", "maid_harvestable");

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        HarvestStatusPacket status = HarvestStatusCache.query(accessor.getPosition());
        // No cached status, or an unsupported block, adds nothing to the tooltip.
        if (status == null || !status.supported()) return;
        if (status.mature()) {
            tooltip.add(Component
                    .m_237115_("jade.tlm_berry_harvest_compat.maid_harvestable")
                    .m_130940_(ChatFormatting.GREEN));
        } else {
            tooltip.add(Component
                    .m_237115_("jade.tlm_berry_harvest_compat.maid_harvestable_immature")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
