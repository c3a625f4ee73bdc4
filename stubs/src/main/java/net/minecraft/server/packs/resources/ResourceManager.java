// Stand-in for Minecraft (not the real class): the loaded data packs (folders holding data/<ns>/...), later packs on top.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final List<Path> packs = new ArrayList<>();

    /** Host: adds a pack on top of the others. */
    public void addPack(Path root) {
        packs.add(root);
    }

    /**
     * The files data/<ns>/<folder>/<path><suffix> of every pack, by id ns:path; each list holds one
     * file per pack that has it, lowest pack first. Files whose names are no valid id are skipped.
     */
    public Map<ResourceLocation, List<Path>> list(String folder, String suffix) {
        Map<ResourceLocation, List<Path>> found = new TreeMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(folder);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(f -> f.toString().endsWith(suffix)).sorted().toList()) {
                            String path = dir.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                            ResourceLocation id = ResourceLocation.m_135820_(ns.getFileName().toString().replace("/", "")
                                    + ":" + path.substring(0, path.length() - suffix.length()));
                            if (id != null) found.computeIfAbsent(id, k -> new ArrayList<>()).add(file);
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
