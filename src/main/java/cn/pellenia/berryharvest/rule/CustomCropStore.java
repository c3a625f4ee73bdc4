/*
 * Reads and writes the server-wide custom crop rules as a YAML file holding a version and a crops
 * list, turning each row into a HarvestRule. Parsing is strict: unknown keys, wrong types,
 * duplicate blocks and bad values throw IllegalArgumentException, so one bad row rejects the whole
 * file. encode writes rules back in the same shape behind a fixed comment header, and read creates
 * an empty file on first use.
 */
package cn.pellenia.berryharvest.rule;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.snakeyaml.engine.v2.api.Dump;
import org.snakeyaml.engine.v2.api.DumpSettings;
import org.snakeyaml.engine.v2.api.Load;
import org.snakeyaml.engine.v2.api.LoadSettings;
import org.snakeyaml.engine.v2.common.FlowStyle;

public final class CustomCropStore {
    /**
     * Caps the crops rows, and parse rejects a longer list outright instead of truncating it.
     */
    public static final int MAX_RULES = 4096;
    /**
     * Prepended to every written file, and ignored as comments when the file is read back.
     */
    private static final String HEADER = """
            # 全服作物规则 / Global crop rules. GUI saves also update this file.
            # harvest: right_click | break | break_replant
            # maturity: {age: 7} matches exact mature properties; {} matches every state.
            # break_replant requires seed. Optional tool, plant_from (below by default).
            # Example / 示例（取消注释并放入 crops 列表）:
            # - block: minecraft:wheat
            #   maturity: {age: 7}
            #   harvest: break_replant
            #   seed: minecraft:wheat_seeds
            """;
    private CustomCropStore() {}

    public static List<HarvestRule> read(Path file) throws IOException {
        // A missing file is first written with an empty crops list, then read like any other file.
        if (!Files.exists(file)) write(file, List.of());
        if (Files.size(file) > 2_000_000) throw new IllegalArgumentException("custom_crops.yaml exceeds 2 MB");
        return parse(Files.readString(file, StandardCharsets.UTF_8));
    }

    public static List<HarvestRule> parse(String yaml) {
        // The loader itself refuses duplicate keys, any collection alias and input over 2,000,000
        // code points.
        Object value = new Load(LoadSettings.builder().setLabel("custom_crops.yaml")
                .setAllowDuplicateKeys(false).setMaxAliasesForCollections(0)
                .setCodePointLimit(2_000_000).build()).loadFromString(yaml);
        Map<?, ?> doc = map(value, "document");
        keys(doc, Set.of("version", "crops"));
        // String.valueOf lets both version: 1 and version: "1" pass, while a missing version reads
        // as "null" and fails.
        if (!"1".equals(String.valueOf(doc.get("version")))) throw new IllegalArgumentException("version must be 1");
        if (!(doc.get("crops") instanceof List<?> rows) || rows.size() > MAX_RULES) {
            throw new IllegalArgumentException("crops must be a list of at most " + MAX_RULES + " entries");
        }
        List<HarvestRule> rules = new ArrayList<>();
        // Holds the block ids seen so far, and a repeat makes add return false, which throws.
        Set<String> blocks = new HashSet<>();
        for (Object row : rows) {
            Map<?, ?> entry = map(row, "crop");
            keys(entry, Set.of("block", "maturity", "harvest", "seed", "tool", "plant_from"));
            String block = text(entry.get("block"));
            // A null result from the ResourceLocation check counts as invalid.
            if (ResourceLocation.m_135820_(block) == null || !blocks.add(block)) {
                throw new IllegalArgumentException("Invalid or duplicate block: " + block);
            }
            Map<?, ?> raw = map(entry.get("maturity"), "maturity");
            Map<String, String> states = new LinkedHashMap<>();
            // Scalars become strings, so {age: 7} stores "7" and true stores "true", while lists,
            // maps and null values throw.
            raw.forEach((k, v) -> {
                if (!(k instanceof String) || !(v instanceof String || v instanceof Number || v instanceof Boolean)) {
                    throw new IllegalArgumentException("maturity contains a non-scalar value");
                }
                states.put((String) k, String.valueOf(v));
            });
            String mode = text(entry.get("harvest"));
            if (!Set.of("right_click", "break", "break_replant").contains(mode)) {
                throw new IllegalArgumentException("Unknown harvest: " + mode);
            }
            // The id is a name-based UUID of the block string, so the same block gets the same id
            // on every load.
            HarvestRule rule = new HarvestRule("custom_" + UUID.nameUUIDFromBytes(block.getBytes(StandardCharsets.UTF_8)),
                    List.of(block), states.isEmpty() ? MaturityCheck.always() : MaturityCheck.state(states),
                    mode.equals("right_click") ? HarvestAction.RIGHT_CLICK : HarvestAction.LEFT_BREAK, null);
            rule.setReplant(mode.equals("break_replant"));
            rule.setSeed(entry.containsKey("seed") ? text(entry.get("seed")) : "");
            rule.setTool(entry.containsKey("tool") ? text(entry.get("tool")) : "");
            // This check runs after setSeed, so a missing or blank seed on break_replant fails the
            // load.
            if (rule.needsReplant() && rule.seed().isBlank()) {
                throw new IllegalArgumentException(block + ": break_replant requires seed");
            }
            // plant_from defaults to below, which maps to Direction.DOWN.
            String from = entry.containsKey("plant_from") ? text(entry.get("plant_from")) : "below";
            Direction direction = supportDirection(from);
            rule.setPlantSupport(new int[] {direction.m_122429_(), direction.m_122430_(), direction.m_122431_()});
            rule.setFace(direction.m_122424_());
            rule.finishLoad();
            rules.add(rule);
        }
        return List.copyOf(rules);
    }

    public static Direction supportDirection(String from) {
        return switch (from) {
            case "below" -> Direction.DOWN;
            case "above" -> Direction.UP;
            case "north" -> Direction.NORTH;
            case "south" -> Direction.SOUTH;
            case "east" -> Direction.EAST;
            case "west" -> Direction.WEST;
            default -> throw new IllegalArgumentException("Unknown plant_from: " + from);
        };
    }
    public static String supportName(Direction d) {
        // Up and down get their own names, and other directions take a name from the direction
        // itself, which supportDirection must accept for the file to load again.
        return d == Direction.DOWN ? "below" : d == Direction.UP ? "above" : d.m_122433_();
    }

    public static String encode(List<HarvestRule> rules) {
        List<Object> rows = new ArrayList<>();
        for (HarvestRule r : rules) {
            Map<String, Object> e = new LinkedHashMap<>();
            // Only the first block pattern is written, and seed and plant_from only for
            // break_replant rules, so those keys on other rules are dropped on the next save.
            e.put("block", r.blockPatterns().get(0));
            e.put("maturity", new LinkedHashMap<>(r.maturity().expectedStates()));
            e.put("harvest", r.action() == HarvestAction.RIGHT_CLICK ? "right_click"
                    : r.needsReplant() ? "break_replant" : "break");
            if (r.needsReplant()) {
                e.put("seed", r.seed());
                e.put("plant_from", supportName(r.face().m_122424_()));
            }
            // tool is left out when empty, which matches parse's default of an empty string.
            if (!r.tool().isEmpty()) e.put("tool", r.tool());
            rows.add(e);
        }
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("version", 1);
        doc.put("crops", rows);
        // Uses block style with indent 2, the same layout as the header's example.
        return HEADER + new Dump(DumpSettings.builder().setDefaultFlowStyle(FlowStyle.BLOCK).setIndent(2)
                .setIndicatorIndent(2).setIndentWithIndicator(true).build()).dumpToString(doc);
    }

    public static void write(Path file, List<HarvestRule> rules) throws IOException {
        JsonFiles.writeText(file, encode(rules));
    }

    private static String text(Object value) {
        // A missing key arrives here as null and throws like any other non-string.
        if (value instanceof String s) return s;
        throw new IllegalArgumentException("Expected a string");
    }

    private static Map<?, ?> map(Object value, String name) {
        // A null, such as an absent maturity key, fails, so every row needs a maturity mapping
        // even if it is empty.
        if (value instanceof Map<?, ?> m) return m;
        throw new IllegalArgumentException(name + " must be a mapping");
    }

    private static void keys(Map<?, ?> map, Set<String> allowed) {
        // Keys are checked against the allowed set before any value is used.
        for (Object key : map.keySet()) if (!allowed.contains(key)) {
            throw new IllegalArgumentException("Unknown YAML field: " + key);
        }
    }
}
