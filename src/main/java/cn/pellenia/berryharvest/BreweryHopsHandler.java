/*
 * Recognises hops crop blocks by id and judges them ready once their age value passes 1. The
 * inherited right-click harvest then runs under this handler's own fake-player name and UUID.
 */
package cn.pellenia.berryharvest;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

final class BreweryHopsHandler extends RightClickHarvestHandler {
    private static final String MOD_ID = "brewery";

    BreweryHopsHandler() {
        super("MaidBreweryHopsHarvester", UUID.fromString("45d2718d-6ad7-47e2-9f77-49d3c3b969c9"));
    }

    boolean isHops(ResourceLocation id) {
        return id != null && MOD_ID.equals(id.m_135827_())
            && ("hops_crop".equals(id.m_135815_()) || "hops_crop_body".equals(id.m_135815_()));
    }

    @Override
    protected boolean isMature(BlockState state) {
        for (Property<?> property : state.m_61147_()) {
            if (property instanceof IntegerProperty age && "age".equals(age.m_61708_())) {
                // Age 2 or higher counts as mature, so values 0 and 1 are skipped. Only the first
                // integer property matched by "age" is read, and a state without one is never
                // mature.
                return state.m_61143_(age) > 1;
            }
        }
        return false;
    }
}
