// Stand-in for Forge (not the real class): the members of one tag.
package net.minecraftforge.registries.tags;

import java.util.Set;
import java.util.stream.Stream;

public class ITag<V> {
    private final Set<V> members;

    ITag(Set<V> members) {
        this.members = members;
    }

    public boolean contains(V value) {
        return members.contains(value);
    }

    public Stream<V> stream() {
        return members.stream();
    }
}
