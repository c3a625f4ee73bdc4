/*
 * Matches blocks whose id pairs "terramity" with a name ending in "_ready". It treats every match
 * as ripe, so the inherited right-click harvest runs whenever the maid can move.
 */
package cn.pellenia.berryharvest;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

final class TerramityReadyCropHandler extends RightClickHarvestHandler {
    private static final String MOD_ID = "terramity";
    private static final String READY_SUFFIX = "_ready";

    TerramityReadyCropHandler() {
        super("MaidTerramityHarvester", UUID.fromString("8c3f2d1b-4a5e-4f6a-9b7c-0d1e2f3a4b5c"));
    }

    boolean isReadyCrop(ResourceLocation id) {
        return id != null && MOD_ID.equals(id.m_135827_()) && id.m_135815_().endsWith(READY_SUFFIX);
    }

    @Override
    protected boolean isMature(BlockState state) {
        // The id suffix alone marks ripeness; no state property is read.
        return true;
    }
}
