// Stand-in for Minecraft (not the real class): the type a registry key points at (ResourceKey<Registry<Block>>); the entries live in ForgeRegistries.
package net.minecraft.core;

public interface Registry<T> {
}
