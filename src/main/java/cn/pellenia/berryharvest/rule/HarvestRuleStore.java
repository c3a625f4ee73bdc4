/*
 * Loads and saves the learned harvest rules and turns JSON rule arrays into HarvestRule objects.
 * loadLearnedRules reads HarvestRuleManager.learnedFile() and passes its root object to
 * parseLearnedDocument, which parses the rules array with parseRules and then flags rules from
 * older schemas. saveLearnedRules writes the list back under schema version 2. Other rule sources
 * also call parseRules, passing an origin that names the source in log messages.
 */
package cn.pellenia.berryharvest.rule;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class HarvestRuleStore {
    private HarvestRuleStore() {
    }

    /**
     * A missing file gives an empty list; any read or parse failure, including a root that is not
     * a JSON object, is rethrown as IllegalStateException naming the file.
     */
    public static List<HarvestRule> loadLearnedRules() {
        Path file = HarvestRuleManager.learnedFile();
        if (!Files.exists(file)) return new ArrayList<>();
        try {
            return parseLearnedDocument(JsonParser.parseString(
                    Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load " + file, e);
        }
    }

    public static List<HarvestRule> parseLearnedDocument(JsonObject document) {
        List<HarvestRule> rules = parseRules(document.get("rules"), "learned");
        // A document without schemaVersion counts as 0, so it and version 1 get every rule marked
        // legacy; files written by saveLearnedRules carry 2 and are not marked.
        int schema = document.has("schemaVersion") ? document.get("schemaVersion").getAsInt() : 0;
        if (schema < 2) rules.forEach(HarvestRule::markLegacyLearning);
        return rules;
    }

    public static List<HarvestRule> parseRules(JsonElement element, String origin) {
        List<HarvestRule> out = new ArrayList<>();
        // Null or JSON null yields an empty list, while any other non-array value fails the whole
        // call rather than one entry.
        if (element == null || element.isJsonNull()) return out;
        if (!element.isJsonArray()) throw new IllegalArgumentException(origin + ": rules must be an array");
        Set<String> ids = new HashSet<>();
        for (JsonElement entry : element.getAsJsonArray()) {
            // Any RuntimeException for one entry, including a duplicate id found after finishLoad,
            // is logged under origin and drops only that entry, so the first rule with a given id
            // wins.
            try {
                HarvestRule rule = RuleJson.GSON.fromJson(entry, HarvestRule.class);
                if (rule == null) throw new IllegalArgumentException("null rule");
                rule.finishLoad();
                if (!ids.add(rule.id())) throw new IllegalArgumentException("duplicate rule id " + rule.id());
                out.add(rule);
                // Only accepted rules count toward the cap of 4096, and entries after it are
                // ignored without a warning.
                if (out.size() >= 4096) break;
            } catch (RuntimeException ex) {
                LogUtils.getLogger().warn("Skipping invalid {} rule: {}", origin, ex.getMessage());
            }
        }
        return out;
    }

    public static boolean saveLearnedRules(List<HarvestRule> rules) {
        try {
            JsonFiles.write(HarvestRuleManager.learnedFile(),
                    new LearnedFile(2, rules));
            return true;
        } catch (Exception ex) {
            LogUtils.getLogger().error("Cannot save learned rules; active rules were not changed", ex);
            return false;
        }
    }

    private record LearnedFile(int schemaVersion, List<HarvestRule> rules) {
    }
}
