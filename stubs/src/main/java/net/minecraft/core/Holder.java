// Stand-in for Minecraft (not the real class): a registry entry reference; only its key is asked for.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    /** unwrapKey: the entry's registry key, empty when the value is not registered. */
    Optional<ResourceKey<T>> m_203543_();
}
