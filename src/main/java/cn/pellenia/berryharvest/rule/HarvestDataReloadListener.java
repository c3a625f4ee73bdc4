/*
 * Loads harvest rules from JSON data files in the maid_harvest resource directory on each reload
 * and hands the combined list to HarvestRuleManager. Files are handled in sorted id order, so rule
 * order is the same on every reload. A file can be an object with a rules field. Any other JSON
 * value is wrapped in a one-element array before parsing.
 */
package cn.pellenia.berryharvest.rule;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public final class HarvestDataReloadListener extends SimpleJsonResourceReloadListener {
    public HarvestDataReloadListener() {
        super(RuleJson.GSON, "maid_harvest");
    }

    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        List<HarvestRule> rules = new ArrayList<>();
        // Sorting by resource location fixes the order of the final list, for example a:x before
        // b:y, whatever order the map iterates in.
        files.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
            try {
                JsonArray array = new JsonArray();
                JsonElement json = entry.getValue();
                if (json.isJsonObject() && json.getAsJsonObject().has("rules")) {
                    rules.addAll(HarvestRuleStore.parseRules(json.getAsJsonObject().get("rules"), entry.getKey().toString()));
                } else {
                    array.add(json);
                    rules.addAll(HarvestRuleStore.parseRules(array, entry.getKey().toString()));
                }
            } catch (RuntimeException e) {
                LogUtils.getLogger().warn("Invalid harvest data file {}: {}", entry.getKey(), e.getMessage());
            }
        });
        // Replaces the manager's data rules as a whole, even with an empty list when no file
        // yields rules.
        HarvestRuleManager.setDataRules(rules);
    }

    // Reload hook of the parent listener; hands the loaded files to apply.
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        apply(files, manager, profiler);
    }
}
