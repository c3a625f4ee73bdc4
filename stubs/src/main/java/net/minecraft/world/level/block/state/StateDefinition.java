// Stand-in for Minecraft (not the real class): a block's properties and every combination of their values, one state object each.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import javax.annotation.Nullable;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final Map<String, Property<?>> properties;
    private final List<S> states = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();

    private StateDefinition(O owner, Map<String, Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        // Properties are combined in the order they were added, unlike Minecraft, which sorts them
        // by name first.
        for (Property<?> p : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos)
                for (Comparable<?> value : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> extended = new LinkedHashMap<>(combo);
                    extended.put(p, value);
                    next.add(extended);
                }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            Map<Property<?>, Comparable<?>> values = java.util.Collections.unmodifiableMap(combo);
            S state = factory.apply(owner, values);
            states.add(state);
            byValues.put(values, state);
        }
    }

    /** getProperty: null when the owner has no property of that name. */
    @Nullable
    public Property<?> m_61081_(String name) { return properties.get(name); }

    /** any: the state with every property at its first value. */
    public S any() { return states.get(0); }

    /** The one state with exactly these values. */
    S with(Map<Property<?>, Comparable<?>> values) { return byValues.get(values); }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Unlike Minecraft, no check here that the name is lowercase letters, digits and
         * underscores, or that the property has at least two values.
         */
        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> p : added) {
                if (properties.containsKey(p.m_61708_())) throw new IllegalArgumentException("Duplicate property " + p);
                properties.put(p.m_61708_(), p);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
