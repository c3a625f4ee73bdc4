// Stand-in for Forge (not the real class): the tags of one registry, as the last data-pack load set them.
package net.minecraftforge.registries.tags;

import java.util.Map;
import java.util.Set;

import net.minecraft.tags.TagKey;

public class ITagManager<V> {
    private volatile Map<TagKey<V>, Set<V>> tags = Map.of();

    /** An unknown tag is empty. */
    public ITag<V> getTag(TagKey<V> key) {
        return new ITag<>(tags.getOrDefault(key, Set.of()));
    }

    public boolean isKnownTagName(TagKey<V> key) {
        return tags.containsKey(key);
    }

    /** Host: replaces every tag (data-pack reload). */
    public void bind(Map<TagKey<V>, Set<V>> loaded) {
        tags = Map.copyOf(loaded);
    }
}
