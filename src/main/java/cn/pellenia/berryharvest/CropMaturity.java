/*
 * Static helpers that find the property telling whether a crop is ripe, then test it.
 * findMaturityProperty scans the state's properties in order and returns the first boolean flag
 * with a ripeness name, or the first multi-valued age or stage integer. The one-argument isMature
 * chains the two, and a state with no such property is not mature.
 */
package cn.pellenia.berryharvest;

import java.util.Collections;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

final class CropMaturity {
    private CropMaturity() {
    }

    static Property<?> findMaturityProperty(BlockState state) {
        for (Property<?> property : state.m_61147_()) {
            String name = property.m_61708_();

            if (property instanceof BooleanProperty
                && ("berries".equals(name) || "ripe".equals(name) || "mature".equals(name) || "fruiting".equals(name))) {
                return property;
            }

            if (property instanceof IntegerProperty integer
                && ("age".equals(name) || "stage".equals(name))
                && integer.m_6908_().size() > 1) {
                return property;
            }
        }

        return null;
    }

    static boolean isMature(BlockState state) {
        Property<?> property = findMaturityProperty(state);
        return property != null && isMature(state, property);
    }

    @SuppressWarnings("unchecked")
    static boolean isMature(BlockState state, Property<?> property) {
        Comparable<?> value = state.m_61143_(property);
        if (property instanceof BooleanProperty) {
            return Boolean.TRUE.equals(value);
        }

        if (property instanceof IntegerProperty integer) {
            // An integer counts only at its largest allowed value. For example, an age allowing
            // 0..7 is mature only at 7. The boxed maximum compares equal to the boxed current
            // value.
            int maxValue = Collections.max(integer.m_6908_());
            return value.equals(maxValue);
        }

        return false;
    }
}
