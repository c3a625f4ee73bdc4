/*
 * Matches blocks whose id pairs "delightful" with a name starting with "wild_". It treats every
 * match as ripe, so the inherited right-click harvest runs whenever the maid can move.
 */
package cn.pellenia.berryharvest;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

final class DelightfulWildCropHandler extends RightClickHarvestHandler {
    private static final String MOD_ID = "delightful";
    private static final String WILD_PREFIX = "wild_";

    DelightfulWildCropHandler() {
        super("MaidDelightfulWildHarvester", UUID.fromString("3c8a1f6e-5d4b-4a9c-8e2f-1b0c3d4e5f6a"));
    }

    boolean isWildCrop(ResourceLocation id) {
        return id != null && MOD_ID.equals(id.m_135827_()) && id.m_135815_().startsWith(WILD_PREFIX);
    }

    @Override
    protected boolean isMature(BlockState state) {
        // No growth check is made; a matching id alone means harvestable.
        return true;
    }
}
