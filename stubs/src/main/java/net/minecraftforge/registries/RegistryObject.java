// Stand-in for Forge (not the real class): a value registered later by a DeferredRegister, looked up by id.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final IForgeRegistry<? super T> registry;

    RegistryObject(ResourceLocation id, IForgeRegistry<? super T> registry) {
        this.id = id;
        this.registry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (!registry.containsKey(id)) throw new NullPointerException("Registry Object not present: " + id);
        return (T) registry.getValue(id);
    }
}
