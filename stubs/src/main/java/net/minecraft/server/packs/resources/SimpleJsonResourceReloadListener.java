// Stand-in for Minecraft (not the real class): reads the json files of one data folder (top pack wins) and hands them to apply.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reads the top pack's json for each id and hands the map to apply in one call on the calling
 * thread, with empty profilers. Minecraft's listener prepares in the background through a
 * CompletableFuture and applies afterwards.
 */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** prepare: every data/<ns>/<directory>/<path>.json by id ns:path; unreadable files are logged and left out. */
    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        for (Map.Entry<ResourceLocation, List<Path>> entry : manager.list(directory, ".json").entrySet()) {
            Path file = entry.getValue().get(entry.getValue().size() - 1);
            try (Reader reader = Files.newBufferedReader(file)) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json != null) out.put(entry.getKey(), json);
            } catch (IOException | JsonParseException e) {
                LogUtils.getLogger().error("Couldn't parse data file {} from {}", entry.getKey(), file, e);
            }
        }
        return out;
    }

    /** apply */
    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager manager) {
        m_5787_(m_5944_(manager, ProfilerFiller.EMPTY), manager, ProfilerFiller.EMPTY);
    }
}
