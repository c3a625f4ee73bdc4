// Stand-in for Forge (not the real class): the members of one tag.
package net.minecraftforge.registries.tags;

import java.util.Set;

public class ITag<V> {
    private final Set<V> members;

    ITag(Set<V> members) {
        this.members = members;
    }

    public boolean contains(V value) {
        return members.contains(value);
    }
}
