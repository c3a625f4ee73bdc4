// Stand-in for Minecraft (not the real class): something rebuilt from the data packs on every reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
