// Stand-in for Forge (not the real class): one registry of ids to values, with its tag manager.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

public class IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    private final ITagManager<V> tags = new ITagManager<>();

    /** A registry whose unknown ids give the value registered under defaultId (air for blocks and items). */
    public IForgeRegistry(ResourceKey<Registry<V>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    public synchronized void register(ResourceLocation id, V value) {
        if (values.containsKey(id) || keys.containsKey(value))
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.m_135782_());
        values.put(id, value);
        keys.put(value, id);
    }

    @Nullable
    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    /** Unknown ids give the default value. */
    public V getValue(@Nullable ResourceLocation id) {
        return id != null && values.containsKey(id) ? values.get(id) : values.get(defaultId);
    }

    public boolean containsKey(ResourceLocation id) {
        return values.containsKey(id);
    }

    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(values.values());
    }

    public ITagManager<V> tags() {
        return tags;
    }
}
