// Stand-in for Minecraft (not the real class): an integer property over min..max.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;

    /**
     * Unlike Minecraft, a negative min or max not above min isn't rejected.
     */
    protected IntegerProperty(String name, int min, int max) {
        super(name);
        List<Integer> all = new ArrayList<>();
        for (int i = min; i <= max; i++) all.add(i);
        this.values = List.copyOf(all);
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public Collection<Integer> m_6908_() { return values; }

    @Override
    public String m_6940_(Integer value) { return value.toString(); }
}
