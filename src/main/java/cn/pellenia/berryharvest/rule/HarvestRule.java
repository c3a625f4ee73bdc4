/*
 * A data-driven harvest rule that Gson fills from JSON and that is then checked by finishLoad.
 * Block patterns are plain ids, wildcard ids or "#"-prefixed tags, and they decide which blocks
 * the rule covers. The maturity check, an optional neighbor check and up to 16 extra conditions
 * decide when a matched block may be harvested. The action, tool, seed, replant flags, support
 * offset, face and cooldown describe how it is harvested. The learned, fallback and probe flags
 * are transient, so they are set at runtime and never serialized.
 */
package cn.pellenia.berryharvest.rule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** Portable, data-driven harvest/replant rule. */
public final class HarvestRule {
    String id = "unnamed";
    List<String> blocks = List.of();
    MaturityCheck maturity = MaturityCheck.generic();
    /**
     * The action is stored as its enum name so it round-trips through JSON; action() parses it
     * back on each call.
     */
    String action = HarvestAction.RIGHT_CLICK.name();
    boolean replant;
    boolean replantInWater;
    boolean legacyLearning;
    NeighborCheck neighbor;
    List<NeighborCheck> conditions = new ArrayList<>();
    TargetSpec target = new TargetSpec();
    String tool = "";
    String seed = "";
    /**
     * The default offset of (0, -1, 0) points at the block directly below the plant.
     */
    int[] plantSupport = {0, -1, 0};
    String face = "UP";
    /**
     * The cooldown is in ticks, and finishLoad rejects values outside 10..12000.
     */
    int cooldown = 20;
    /**
     * These flags are transient, so Gson neither writes nor restores them; callers must set them
     * again after every load or copy.
     */
    private transient boolean learned;
    private transient boolean fallback;
    private transient boolean probe;

    public HarvestRule() {
    }

    public HarvestRule(
            String id, List<String> blocks, MaturityCheck maturity, HarvestAction action, NeighborCheck neighbor) {
        this.id = id;
        this.blocks = List.copyOf(blocks);
        this.maturity = maturity;
        this.action = action.name();
        this.neighbor = neighbor;
    }

    public String id() {
        return id;
    }

    public List<String> blockPatterns() {
        return blocks;
    }

    public HarvestAction action() {
        return HarvestAction.parse(action);
    }

    public void setAction(HarvestAction value) {
        action = value.name();
    }

    public boolean needsReplant() {
        return replant;
    }

    public boolean replantInWater() {
        return replantInWater;
    }

    public void setReplantInWater(boolean value) {
        replantInWater = value;
    }

    public void setReplant(boolean value) {
        replant = value;
    }

    public MaturityCheck maturity() {
        return maturity;
    }

    public boolean isLearned() {
        return learned;
    }

    public boolean isLegacyLearning() {
        return legacyLearning;
    }

    public void markLegacyLearning() {
        legacyLearning = true;
    }

    public void clearLegacyLearning() {
        legacyLearning = false;
    }

    public void markLearned() {
        learned = true;
    }

    public boolean isFallback() {
        return fallback;
    }

    public boolean isProbe() {
        return probe;
    }

    public void markProbe() {
        probe = true;
    }

    public void markFallback() {
        fallback = true;
    }

    public String tool() {
        return tool;
    }

    public String seed() {
        return seed;
    }

    public int cooldown() {
        return cooldown;
    }

    public TargetSpec target() {
        return target;
    }

    public int[] plantSupport() {
        // The array is cloned so callers cannot change the rule's offset through the returned
        // array.
        return plantSupport.clone();
    }

    public Direction face() {
        // This throws IllegalArgumentException when the stored name is not a Direction constant,
        // and finishLoad relies on that.
        return Direction.valueOf(face.toUpperCase(Locale.ROOT));
    }

    public void setTool(String id) {
        tool = id;
    }

    public void setSeed(String id) {
        seed = id;
    }

    public void setFace(Direction side) {
        face = side.name();
    }

    public void setPlantSupport(int[] offset) {
        plantSupport = offset.clone();
    }

    public void setMaturity(MaturityCheck check) {
        maturity = check;
    }

    public void addCondition(NeighborCheck condition) {
        // The list is copied before the add, so the add works even if the current list is
        // unmodifiable, and any list shared elsewhere is left unchanged.
        conditions = new ArrayList<>(conditions);
        conditions.add(condition);
    }

    public HarvestRule copy() {
        // The copy is a deep copy made by a JSON round trip, and it is then validated again. Only
        // learned is carried over afterwards; the fallback and probe flags start false on the
        // copy.
        HarvestRule r = RuleJson.GSON.fromJson(RuleJson.GSON.toJson(this), HarvestRule.class);
        r.finishLoad();
        if (learned) r.markLearned();
        return r;
    }

    /** Validates the rule after Gson creates the instance. */
    public void finishLoad() {
        // Each check throws IllegalArgumentException on the first problem, so a rule that returns
        // normally is fully usable by the matching and harvesting methods.
        if (id == null || id.isBlank() || id.length() > 160) throw new IllegalArgumentException("Invalid rule id");
        validatePatterns(blocks);
        if (maturity == null) throw new IllegalArgumentException("Missing maturity");
        maturity.validate();
        // Action names are compared case-insensitively here, so "left_break" passes validation.
        if (action == null
                || Arrays.stream(HarvestAction.values()).noneMatch(a -> a.name().equalsIgnoreCase(action)))
            throw new IllegalArgumentException("Unknown action: " + action);
        if (target == null) throw new IllegalArgumentException("Missing target");
        target.validate();
        if (neighbor != null) neighbor.validate();
        if (conditions == null || conditions.size() > 16)
            throw new IllegalArgumentException("Invalid conditions");
        for (NeighborCheck c : conditions) {
            if (c == null) throw new IllegalArgumentException("Null condition");
            c.validate();
        }
        if (tool == null || seed == null || !validItemPattern(tool) || !validItemPattern(seed))
            throw new IllegalArgumentException("Invalid tool or seed");
        validateOffset(plantSupport);
        // This is called only for its exception, which rejects a face string that is not a
        // direction name.
        face();
        if (cooldown < 10 || cooldown > 12_000)
            throw new IllegalArgumentException("cooldown must be 10..12000 ticks");
        // Replanting is only allowed when the block is broken, and a PROBE maturity check only
        // allows right-clicking.
        if (replant && action() != HarvestAction.LEFT_BREAK)
            throw new IllegalArgumentException("replant requires LEFT_BREAK");
        if (maturity.type() == MaturityCheck.Type.PROBE && action() != HarvestAction.RIGHT_CLICK)
            throw new IllegalArgumentException("probe maturity only permits RIGHT_CLICK");
    }

    private static boolean validItemPattern(String id) {
        // An empty string means "no tool" or "no seed" and is accepted. Otherwise a leading "#" is
        // stripped and the rest must not make ResourceLocation.m_135820_ return null.
        return id.isEmpty() || ResourceLocation.m_135820_(id.startsWith("#") ? id.substring(1) : id) != null;
    }

    public static void validateOffset(int[] offset) {
        if (offset == null
                || offset.length != 3
                || Arrays.stream(offset).anyMatch(i -> Math.abs((long) i) > 16))
            throw new IllegalArgumentException("offset must have 3 values within -16..16");
    }

    public static void validatePatterns(List<String> patterns) {
        if (patterns == null || patterns.isEmpty() || patterns.size() > 64) throw new IllegalArgumentException("blocks must contain 1..64 patterns");
        for (String p : patterns) {
            if (p == null || p.isBlank() || p.length() > 256
                    || (!"*".equals(p)
                            && ResourceLocation.m_135820_((p.startsWith("#") ? p.substring(1) : p).replace("*", "x"))
                                    == null))
                throw new IllegalArgumentException("Invalid block pattern: " + p);
        }
    }

    public boolean matchesBlock(ResourceLocation id) {
        return blocks != null
                && blocks.stream().anyMatch(p -> p != null && !p.startsWith("#") && matchesPattern(p, id));
    }

    public boolean matches(BlockState state) {
        return matchesState(blocks, state);
    }

    public static boolean matchesState(List<String> patterns, BlockState state) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // A block with no registry key never matches. A "#ns:path" pattern is tested as a block
        // tag on the state, and any other pattern goes through matchesPattern.
        return id != null
                && patterns.stream()
                        .anyMatch(p -> p.startsWith("#")
                                ? state.m_204336_(TagKey.m_203882_(
                                        Registries.f_256747_, new ResourceLocation(p.substring(1))))
                                : matchesPattern(p, id));
    }

    /** Maturity, neighbor and extra conditions must all hold; any runtime error counts as not harvestable. */
    public boolean isHarvestableAt(Level level, BlockPos pos, BlockState state) {
        try {
            // The checks short-circuit in order: maturity first, then the optional neighbor check,
            // then every extra condition. If the condition list is empty, that last part is true.
            return maturity.isMature(state, level, pos)
                    && (neighbor == null || neighbor.isSatisfied(level, pos))
                    && conditions.stream().allMatch(c -> c.isSatisfied(level, pos));
        } catch (RuntimeException ex) {
            return false;
        }
    }

    public boolean isMatureForDisplay(BlockState state) {
        try {
            // This uses the maturity check without a level or position, for display only. An
            // exception is read as "not mature".
            return maturity.isMature(state);
        } catch (RuntimeException e) {
            return false;
        }
    }

    static boolean matchesPattern(String pattern, ResourceLocation id) {
        if (pattern == null || id == null) return false;
        if ("*".equals(pattern)) return true;
        int sep = pattern.indexOf(':');
        // A pattern without a namespace separator never matches, unless it is the lone "*" handled
        // just above.
        if (sep < 0) return false;
        String ns = pattern.substring(0, sep), path = pattern.substring(sep + 1);
        if (!"*".equals(ns) && !ns.equals(id.m_135827_())) return false;
        if ("*".equals(path)) return true;
        // Worked example: the pattern "minecraft:*berry*" against minecraft:sweet_berry_bush. The
        // namespace is equal, the path is wrapped in "*", and "sweet_berry_bush" contains "berry",
        // so it matches. "*:wheat" matches the path wheat in any namespace.
        if (path.length() > 1 && path.startsWith("*") && path.endsWith("*"))
            return id.m_135815_().contains(path.substring(1, path.length() - 1));
        if (path.startsWith("*")) return id.m_135815_().endsWith(path.substring(1));
        if (path.endsWith("*")) return id.m_135815_().startsWith(path.substring(0, path.length() - 1));
        return path.equals(id.m_135815_());
    }

    public String summary() {
        return maturity.summary()
                + " / " + action()
                + " / target=" + target.type
                + " / tool=" + (tool.isEmpty() ? "empty" : tool)
                + " / replant=" + replant
                + (seed.isEmpty() ? "" : " / seed=" + seed);
    }
}
