/*
 * Harvests fruit-bearing leaves by right-click once an enum property holds the "fruits" value.
 * isTreeLeaves requires a "fruitsdelight" id ending in "_leaves" and a state with an enum property
 * able to take "fruits". isMature looks up that same property and checks its current value.
 * isFruits compares case-insensitively, using the serialized name for StringRepresentable values
 * and the string form otherwise.
 */
package cn.pellenia.berryharvest;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;

final class FruitsDelightTreeLeavesHandler extends RightClickHarvestHandler {
    private static final String MOD_ID = "fruitsdelight";
    private static final String FRUITS_VALUE = "fruits";

    FruitsDelightTreeLeavesHandler() {
        super("MaidFruitsDelightHarvester", UUID.fromString("4a9d3d7a-0a65-4d46-b87e-402ed6b00d2b"));
    }

    boolean isTreeLeaves(ResourceLocation id, BlockState state) {
        return id != null && MOD_ID.equals(id.m_135827_())
            && id.m_135815_().endsWith("_leaves")
            && findFruitProperty(state) != null;
    }

    @Override
    protected boolean isMature(BlockState state) {
        EnumProperty<?> property = findFruitProperty(state);
        return property != null && isFruits(state.m_61143_(property));
    }

    // The enum property whose possible values include "fruits".
    private static EnumProperty<?> findFruitProperty(BlockState state) {
        for (Property<?> property : state.m_61147_()) {
            if (property instanceof EnumProperty<?> enumProperty
                && enumProperty.m_6908_().stream().anyMatch(FruitsDelightTreeLeavesHandler::isFruits)) {
                return enumProperty;
            }
        }

        return null;
    }

    private static boolean isFruits(Object value) {
        if (value instanceof StringRepresentable named) {
            return FRUITS_VALUE.equalsIgnoreCase(named.m_7912_());
        }

        // Fallback for values that are not StringRepresentable, compared through their string
        // form.
        return FRUITS_VALUE.equalsIgnoreCase(String.valueOf(value));
    }
}
