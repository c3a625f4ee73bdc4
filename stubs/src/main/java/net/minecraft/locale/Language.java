// Stand-in for Minecraft (not the real class): the en_us translations of every assets/<ns>/lang/en_us.json in the mod files.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.fml.ModLoader;

public final class Language {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Language instance;
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /** getInstance */
    public static synchronized Language m_128107_() {
        // Loaded once on first call and never replaced, unlike real Minecraft, where the language
        // manager swaps the instance on each resource reload or language change.
        if (instance == null) instance = new Language(load());
        return instance;
    }

    private static Map<String, String> load() {
        Map<String, String> entries = new HashMap<>();
        for (Path root : ModLoader.roots()) {
            Path assets = root.resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : namespaces.toList()) {
                    Path file = ns.resolve("lang/en_us.json");
                    if (!Files.isRegularFile(file)) continue;
                    try (Reader reader = Files.newBufferedReader(file)) {
                        entries.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return entries;
    }

    /** getOrDefault: an unknown key is its own text. */
    public String m_6834_(String key) {
        return entries.getOrDefault(key, key);
    }

    /** The translation with %s / %n$s filled from the arguments; a missing argument stays as written. */
    public String format(String key, Object... args) {
        Matcher m = FORMAT.matcher(m_6834_(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            if (m.group(2).equals("%")) {
                m.appendReplacement(out, "%");
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            m.appendReplacement(out, Matcher.quoteReplacement(index < args.length ? String.valueOf(args[index]) : m.group()));
        }
        m.appendTail(out);
        return out.toString();
    }
}
