// Stand-in for Minecraft (not the real class): a named block-state property with a finite set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    /** getName */
    public String m_61708_() { return name; }

    /** getPossibleValues, in order; the first is the value of a fresh state. */
    public abstract Collection<T> m_6908_();

    /** getName(value): the value as written in ids and rules. */
    public abstract String m_6940_(T value);

    @Override
    public String toString() { return name; }
}
