/*
 * Keeps the active harvest rule snapshot, built from four sources: custom YAML rules, user rules
 * from rules.json, datapack rules and learned rules. publish joins them in that priority order
 * into one immutable list, clears the per-block lookup cache and increments revision. ruleFor
 * answers per-block lookups from that list, then falls back to built-in defaults, and caches the
 * result. Every method that changes a source is synchronized, writes to disk first where the
 * source is a file, and only then swaps in the new list and publishes. Readers see each swap
 * through volatile fields.
 */
package cn.pellenia.berryharvest.rule;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.DirtPathBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.MelonBlock;
import net.minecraft.world.level.block.PumpkinBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/** Immutable rule snapshot; a failed reload keeps the previous valid one. */
@SuppressWarnings("null")
public final class HarvestRuleManager {
    private static final Path DIR = FMLPaths.CONFIGDIR.get().resolve("tlm_berry_harvest_compat");
    private static final Path RULES = DIR.resolve("rules.json");
    /**
     * Each source is held as an immutable list and replaced as a whole, never edited in place, so
     * a reader always sees one complete list.
     */
    private static volatile ConfigFile config = new ConfigFile();
    private static volatile List<HarvestRule> learned = List.of();
    private static volatile List<HarvestRule> dataRules = List.of();
    private static volatile List<HarvestRule> active = List.of();
    private static volatile List<HarvestRule> custom = List.of();
    /**
     * Optional is stored because ConcurrentHashMap cannot hold null values; Optional.empty caches
     * the answer "no rule for this block".
     */
    private static final Map<Block, Optional<HarvestRule>> CACHE = new ConcurrentHashMap<>();
    private static boolean initialized;
    /**
     * This is incremented on every publish, and removeBinderEntry compares against it to reject
     * stale requests.
     */
    private static long revision;

    private HarvestRuleManager() {
    }

    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        reload();
    }

    /** Replaces the whole runtime snapshot or keeps the previous valid one. */
    public static synchronized int reload() {
        try {
            // All inputs are read into locals first, so an exception from any of them leaves the
            // previous config, custom and learned lists in place.
            ConfigFile next = readConfig();
            List<HarvestRule> nextCustom = CustomCropStore.read(customFile());
            List<HarvestRule> nextLearned = HarvestRuleStore.loadLearnedRules();
            // The learned flag is transient and is not stored in the file, so it must be set again
            // after each load.
            nextLearned.forEach(HarvestRule::markLearned);
            int cap = next.learning.maxEntries;
            // Only the newest cap entries are kept, taken from the end. Example: 300 loaded rules
            // with maxEntries 256 gives subList(44, 300).
            nextLearned = new ArrayList<>(nextLearned.subList(Math.max(0, nextLearned.size() - cap), nextLearned.size()));
            config = next;
            custom = nextCustom;
            learned = List.copyOf(nextLearned);
            publish();
            return active.size();
        } catch (Exception ex) {
            LogUtils.getLogger().error("Rules reload failed; keeping last valid snapshot", ex);
            return -1;
        }
    }

    /**
     * The order of the list is the lookup priority: custom, then user, then datapack, then
     * learned. The cache is cleared because cached answers may now be wrong.
     */
    private static void publish() {
        List<HarvestRule> out = new ArrayList<>(custom);
        out.addAll(config.rules);
        out.addAll(dataRules);
        out.addAll(learned);
        active = List.copyOf(out);
        CACHE.clear();
        revision++;
    }

    public static synchronized void setDataRules(List<HarvestRule> rules) {
        dataRules = List.copyOf(rules);
        publish();
    }

    public static synchronized void clearWorldData() {
        dataRules = List.of();
        publish();
    }

    public static long revision() { return revision; }

    public static void invalidateCache() {
        CACHE.clear();
    }

    /** Priority: custom; user; datapack; learned; then built-in defaults. */
    public static HarvestRule ruleFor(Block block) {
        init();
        // The lookup is computed once per block until the next publish or invalidateCache, and
        // blocked blocks are cached as empty.
        return CACHE.computeIfAbsent(block, b -> {
            if (isBlocked(b)) return Optional.empty();
            for (HarvestRule r : active) {
                // Learned rules are never applied to blocks that are excluded from learning, even
                // if their patterns match.
                if (r.isLearned() && isLearningExcluded(b)) continue;
                // Each rule is matched against the state returned by b.m_49966_(), so tag and id
                // patterns are judged on that single state.
                if (!r.matches(b.m_49966_())) continue;
                // A legacy learned rule gives way to a known crop rule for the block, unless the
                // config replaces the defaults.
                if (r.isLearned()
                        && r.isLegacyLearning()
                        && !config.replaceDefaults
                        && KnownCropRules.forBlock(b) != null) continue;
                return Optional.of(r);
            }
            // When replaceDefaults is set, an unmatched block has no rule at all, not a default
            // one.
            return Optional.ofNullable(config.replaceDefaults ? null : DefaultRules.forBlock(b));
        }).orElse(null);
    }

    /** Like ruleFor, but ignores generic fallback rules. */
    public static HarvestRule specificRuleFor(Block b) {
        HarvestRule r = ruleFor(b);
        return r == null || r.isFallback() ? null : r;
    }

    /** Rule shown for a block state in displays. */
    public static HarvestRule displayRuleFor(BlockState s) {
        return ruleFor(s.m_60734_());
    }

    public static boolean isStaticExcluded(Block b) {
        return b instanceof AirBlock || b instanceof LiquidBlock || b instanceof FarmBlock
                || b instanceof DirtPathBlock || b == Blocks.f_50752_ || b == Blocks.f_50375_;
    }

    public static boolean isNativeStemCrop(Block b) {
        return b instanceof MelonBlock || b instanceof PumpkinBlock
                || b instanceof StemBlock || b instanceof AttachedStemBlock;
    }

    public static boolean isLearningExcluded(Block b) {
        return isStaticExcluded(b)
                || b instanceof EntityBlock
                || b instanceof StemBlock
                || b instanceof AttachedStemBlock
                || b instanceof SaplingBlock;
    }

    public static boolean isBlocked(Block b) {
        if (isStaticExcluded(b) || isNativeStemCrop(b)) return true;
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(b);
        // A block with no registry key is treated as blocked. The blacklist uses the same pattern
        // syntax as rule blocks, including tags.
        return id == null || HarvestRule.matchesState(config.blacklist, b.m_49966_());
    }

    public static boolean shouldRegister(Block b) {
        // Registration is wider than having a rule. Bushes, bonemealable blocks, plantables and
        // leaves qualify even without one, as long as they are not blocked.
        return !isBlocked(b)
                && (ruleFor(b) != null
                || b instanceof BushBlock
                || b instanceof BonemealableBlock
                || b instanceof IPlantable
                || b instanceof LeavesBlock);
    }

    public static boolean isLearningEnabled() { return config.learning.enabled; }
    public static boolean isRequireMaidNearby() { return config.learning.requireMaidNearby; }
    public static int maidLearnRange() { return config.learning.maidRange; }
    public static boolean isLearningNotify() { return config.learning.notify; }
    public static int learningMaxEntries() { return config.learning.maxEntries; }
    public static List<HarvestRule> activeRules() { return active; }
    public static Path learnedFile() { return DIR.resolve("learned.json"); }
    public static Path customFile() { return DIR.resolve("custom_crops.yaml"); }

    public static HarvestRule customRuleFor(Block block) { return custom.stream().filter(r -> r.matches(block.m_49966_())).findFirst().orElse(null); }

    /**
     * The keys are sorted recursively, so the order of JSON fields does not change the result. A
     * null rule gives "", which is what a caller must send as expected when no rule exists yet for
     * those patterns.
     */
    public static String fingerprint(HarvestRule rule) { return rule == null ? "" : canonical(RuleJson.GSON.toJsonTree(rule)).toString(); }
    private static JsonElement canonical(JsonElement value) {
        if (value.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (String key : new TreeSet<>(value.getAsJsonObject().keySet()))
                out.add(key, canonical(value.getAsJsonObject().get(key)));
            return out;
        }
        if (value.isJsonArray()) {
            JsonArray out = new JsonArray();
            value.getAsJsonArray().forEach(element -> out.add(canonical(element)));
            return out;
        }
        return value;
    }

    public static synchronized boolean saveCustomRule(HarvestRule rule, String expected) {
        try {
            // The current rules are read from the file rather than from memory, so the optimistic
            // check below is made against what is actually stored.
            List<HarvestRule> next = new ArrayList<>(CustomCropStore.read(customFile()));
            HarvestRule current = next.stream()
                    .filter(r -> r.blockPatterns().equals(rule.blockPatterns()))
                    .findFirst().orElse(null);
            // Optimistic check: the caller's fingerprint must equal the stored rule for the same
            // patterns. At most MAX_RULES custom rules; replacing an existing one is always allowed.
            if (!fingerprint(current).equals(expected) || (current == null && next.size() >= CustomCropStore.MAX_RULES)) return false;
            next.removeIf(r -> r.blockPatterns().equals(rule.blockPatterns()));
            // Validation comes before the write. An invalid rule throws here, the catch returns
            // false, and both the file and the active rules are left as they were.
            rule.finishLoad();
            next.add(rule);
            CustomCropStore.write(customFile(), next);
            custom = List.copyOf(next);
            publish();
            return true;
        } catch (Exception e) {
            LogUtils.getLogger().error("Cannot save custom YAML crop; active rules unchanged", e);
            return false;
        }
    }

    public static List<HarvestRule> loadSanitizedLearnedRules() {
        return new ArrayList<>(learned);
    }

    public static synchronized boolean learn(HarvestRule rule) {
        // The rule is validated and flagged before storage. Clearing the legacy flag stops ruleFor
        // from letting a known crop rule take precedence over it.
        rule.finishLoad();
        rule.markLearned();
        rule.clearLegacyLearning();
        List<HarvestRule> next = new ArrayList<>(learned);
        // A rule with an identical pattern list replaces the old one. The new rule is appended, so
        // when the list is over learningMaxEntries the oldest entries are removed from the front.
        next.removeIf(r -> r.blockPatterns().equals(rule.blockPatterns()));
        next.add(rule);
        while (next.size() > learningMaxEntries()) next.remove(0);
        // The file is saved first; if saving fails, the in-memory learned list and the active
        // snapshot stay unchanged.
        if (!HarvestRuleStore.saveLearnedRules(next)) return false;
        learned = List.copyOf(next);
        publish();
        return true;
    }

    public static synchronized boolean forgetLearnedRule(ResourceLocation id) {
        List<HarvestRule> next = new ArrayList<>(learned);
        // Only rules whose pattern list contains the exact id string, such as "minecraft:wheat",
        // are removed. Wildcard or tag patterns that would match the block are kept.
        if (!next.removeIf(r -> r.blockPatterns().contains(id.toString())) || !HarvestRuleStore.saveLearnedRules(next))
            return false;
        learned = List.copyOf(next);
        publish(); return true;
    }

    public static synchronized boolean removeBinderEntry(String source, String id, long expectedRevision) {
        // A caller working from an older snapshot is rejected. Each source also checks that its
        // stored content still equals the in-memory copy before removing anything.
        if (expectedRevision != revision) return false;
        if ("custom".equals(source)) {
            try {
                List<HarvestRule> next = new ArrayList<>(CustomCropStore.read(customFile()));
                // If the YAML file no longer equals the loaded custom rules, nothing is removed.
                if (!RuleJson.GSON.toJsonTree(next).equals(RuleJson.GSON.toJsonTree(custom))) return false;
                if (!next.removeIf(r -> r.id().equals(id))) return false;
                CustomCropStore.write(customFile(), next); custom = List.copyOf(next); publish(); return true;
            } catch (Exception e) { LogUtils.getLogger().error("Cannot remove custom YAML crop", e); return false; }
        }
        if ("learned".equals(source)) {
            List<HarvestRule> next = new ArrayList<>(learned);
            if (!next.removeIf(r -> id.equals(r.id())) || !HarvestRuleStore.saveLearnedRules(next)) return false;
            learned = List.copyOf(next); publish(); return true;
        }
        if ("user".equals(source)) {
            try {
                ConfigFile current = readConfig();
                // The user config is compared as serialized JSON against the loaded config, and it
                // must match before the rule is removed and the file rewritten.
                if (!RuleJson.GSON.toJson(current).equals(RuleJson.GSON.toJson(config))) return false;
                if (!current.rules.removeIf(r -> id.equals(r.id()))) return false;
                JsonFiles.write(RULES, current); config = current; publish(); return true;
            } catch (Exception e) { LogUtils.getLogger().error("Cannot remove user rule", e); return false; }
        }
        // Datapack entries and unknown sources cannot be removed through this method.
        return false;
    }
    public record BinderEntry(String source, String id, String firstBlock, List<String> blockPatterns,
                              HarvestAction action, boolean replant, String description) {}
    public static List<BinderEntry> binderEntries() {
        List<BinderEntry> out = new ArrayList<>();
        // Entries are listed in the same source order that publish uses for priority.
        addEntries(out, "custom", custom); addEntries(out, "user", config.rules);
        addEntries(out, "datapack", dataRules); addEntries(out, "learned", learned); return out;
    }
    private static void addEntries(List<BinderEntry> out, String source, List<HarvestRule> rules) {
        // get(0) relies on each rule having at least one pattern, which validatePatterns requires
        // for rules that passed finishLoad.
        for (HarvestRule r : rules) out.add(new BinderEntry(source, r.id(), r.blockPatterns().get(0), r.blockPatterns(), r.action(), r.needsReplant(), r.summary()));
    }

    private static ConfigFile readConfig() throws Exception {
        // A default config file is created on first use, so the read below always has a file to
        // parse.
        if (!Files.exists(RULES)) JsonFiles.write(RULES, new ConfigFile());
        JsonObject json = JsonParser.parseString(Files.readString(RULES, StandardCharsets.UTF_8)).getAsJsonObject();
        // The rules array is removed before Gson binds the rest, and is then parsed separately by
        // HarvestRuleStore under the "user" label.
        JsonElement rawRules = json.remove("rules");
        ConfigFile next = RuleJson.GSON.fromJson(json, ConfigFile.class);
        next.rules = HarvestRuleStore.parseRules(rawRules, "user");
        next.normalize();
        return next;
    }

    public static final class ConfigFile {
        public boolean replaceDefaults;
        public List<String> blacklist = new ArrayList<>();
        public LearningSection learning = new LearningSection();
        public List<HarvestRule> rules = new ArrayList<>();
        public static final class LearningSection {
            public boolean enabled = true;
            public boolean requireMaidNearby = true;
            public boolean notify = true;
            public int maxEntries = 256;
            public int maidRange = 16;
        }
        void normalize() {
            if (blacklist == null) blacklist = new ArrayList<>();
            blacklist.removeIf(p -> p == null || p.isBlank());
            if (!blacklist.isEmpty()) HarvestRule.validatePatterns(blacklist);
            if (learning == null) learning = new LearningSection();
            // Limits are clamped rather than rejected. Example: maxEntries 0 becomes 1 and 5000
            // becomes 1024, and maidRange is kept within 1..64.
            learning.maxEntries = Math.max(1, Math.min(1024, learning.maxEntries));
            learning.maidRange = Math.max(1, Math.min(64, learning.maidRange));
        }
    }
}
