/*
 * Loads the bundled harvest profiles once, when the class initializes, and serves them by block
 * registry id as fallback rules. Each parsed rule is marked fallback and indexed under every entry
 * of its blockPatterns; forBlock looks up the exact registry id string, and all returns each
 * distinct rule once.
 */
package cn.pellenia.berryharvest.rule;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class KnownCropRules {
    private static final Map<String, HarvestRule> PROFILES = load();

    private KnownCropRules() {
    }

    private static Map<String, HarvestRule> load() {
        String path = "/assets/tlm_berry_harvest_compat/harvest_profiles.json";
        // A missing resource or a pattern shared by two rules fails the entire load, and because
        // PROFILES is a static field the class then cannot initialize.
        try (InputStream stream = Objects.requireNonNull(KnownCropRules.class.getResourceAsStream(path));
             InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            Map<String, HarvestRule> result = new LinkedHashMap<>();
            for (HarvestRule rule : HarvestRuleStore.parseRules(JsonParser.parseReader(reader), "bundled profiles")) {
                rule.markFallback();
                for (String id : rule.blockPatterns()) {
                    if (result.putIfAbsent(id, rule) != null) throw new IllegalArgumentException("Duplicate profile: " + id);
                }
            }
            return Collections.unmodifiableMap(result);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load bundled harvest profiles", e);
        }
    }

    public static HarvestRule forBlock(Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        // Null for an unregistered block or one without a profile.
        return id == null ? null : PROFILES.get(id.toString());
    }

    public static Collection<HarvestRule> all() {
        // A fresh set on each call, which collapses rules indexed under several ids and keeps
        // first-seen file order.
        return new LinkedHashSet<>(PROFILES.values());
    }
}
