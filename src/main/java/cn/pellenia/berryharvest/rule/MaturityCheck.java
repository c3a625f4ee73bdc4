/*
 * Decides whether a block state is ripe according to a configured check type, reading block state
 * properties by name. Instances come from Gson or the static factories, which set only the fields
 * their type uses. validate bounds the fields after loading, and isMature dispatches on type. The
 * PROBE and GENERIC types and the probeApplicable and genericApplicable helpers each test a fixed
 * list of common property names.
 */
package cn.pellenia.berryharvest.rule;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Gson-deserialized description of when a crop block state counts as mature.
 */
public final class MaturityCheck {
    /**
     * Each constant accepts both its lowercase and uppercase name in JSON.
     */
    public enum Type {
        @SerializedName(value = "always", alternate = "ALWAYS") ALWAYS,
        @SerializedName(value = "property_max", alternate = "PROPERTY_MAX") PROPERTY_MAX,
        @SerializedName(value = "property_threshold", alternate = "PROPERTY_THRESHOLD") PROPERTY_THRESHOLD,
        @SerializedName(value = "enum_value", alternate = "ENUM_VALUE") ENUM_VALUE,
        @SerializedName(value = "generic", alternate = "GENERIC") GENERIC,
        @SerializedName(value = "property_reset", alternate = "PROPERTY_RESET") PROPERTY_RESET,
        @SerializedName(value = "bonemeal", alternate = "BONEMEAL") BONEMEAL,
        @SerializedName(value = "state", alternate = "STATE") STATE,
        @SerializedName(value = "crop", alternate = "CROP") CROP,
        @SerializedName(value = "probe", alternate = "PROBE") PROBE
    }

    /**
     * Defaults apply to keys missing from JSON because Gson builds instances through the public
     * no-argument constructor: no type means GENERIC, no property means age.
     */
    Type type = Type.GENERIC;
    String property = "age";
    int minValue;
    int threshold;
    int resetValue;
    String value = "fruits";
    boolean isBooleanReset;
    Map<String, String> properties = new LinkedHashMap<>();

    public MaturityCheck() { }
    public MaturityCheck(Type type) { this.type = type; }

    public static MaturityCheck always() { return new MaturityCheck(Type.ALWAYS); }
    public static MaturityCheck generic() { return new MaturityCheck(Type.GENERIC); }
    public static MaturityCheck crop() { return new MaturityCheck(Type.CROP); }
    public static MaturityCheck probe() { return new MaturityCheck(Type.PROBE); }
    public static MaturityCheck bonemeal() { return new MaturityCheck(Type.BONEMEAL); }

    public static MaturityCheck propertyMax(String name, int min) {
        MaturityCheck c = new MaturityCheck(Type.PROPERTY_MAX);
        c.property = name; c.minValue = min; return c;
    }

    public static MaturityCheck propertyThreshold(String name, int min) {
        MaturityCheck c = new MaturityCheck(Type.PROPERTY_THRESHOLD);
        c.property = name; c.threshold = min; return c;
    }

    public static MaturityCheck propertyReset(String name, int reset, boolean bool) {
        MaturityCheck c = new MaturityCheck(Type.PROPERTY_RESET);
        c.property = name; c.resetValue = reset; c.isBooleanReset = bool; return c;
    }

    public static MaturityCheck enumValue(String value) {
        MaturityCheck c = new MaturityCheck(Type.ENUM_VALUE); c.value = value; return c;
    }

    public static MaturityCheck state(Map<String, String> values) {
        MaturityCheck c = new MaturityCheck(Type.STATE);
        c.properties = new LinkedHashMap<>(values);
        return c;
    }

    public Type type() { return type; }
    /**
     * Returns an unmodifiable copy; Map.copyOf rejects null keys or values, which validate also
     * rules out.
     */
    public Map<String, String> expectedStates() { return Map.copyOf(properties); }

    public void validate() {
        // A null type means an explicit null or, with Gson's enum adapter, a name that matches no
        // constant.
        if (type == null) throw new IllegalArgumentException("Unknown maturity.type");
        if (property == null || property.isBlank() || property.length() > 64) throw new IllegalArgumentException("Invalid maturity.property");
        if (value == null || value.length() > 128) throw new IllegalArgumentException("Invalid maturity.value");
        if (properties == null || properties.size() > 16 || properties.entrySet().stream().anyMatch(
                e -> e.getKey() == null || e.getKey().isBlank() || e.getKey().length() > 64
                        || e.getValue() == null || e.getValue().length() > 128))
            throw new IllegalArgumentException("Invalid maturity.properties");
        // An empty STATE map would match every state, since allMatch over nothing is true, so it
        // is rejected.
        if (type == Type.STATE && properties.isEmpty())
            throw new IllegalArgumentException("state maturity requires properties");
    }

    public boolean isMature(BlockState state) { return isMature(state, null, null); }

    /**
     * @param level may be {@code null}; {@link Type#BONEMEAL} checks then report the state as not mature.
     */
    public boolean isMature(BlockState state, @Nullable LevelReader level, @Nullable BlockPos pos) {
        // The named property is looked up once for every type; a block without it gives null,
        // which fails each instanceof test below.
        if (type == null) return false;
        Property<?> p = state.m_60734_().m_49965_().m_61081_(property);
        return switch (type) {
            case ALWAYS -> true;
            case CROP -> state.m_60734_() instanceof CropBlock crop && crop.m_52307_(state);
            // A listed property the block lacks serializes to null and never equals the expected
            // string.
            case STATE -> properties.entrySet().stream().allMatch(e -> e.getValue().equals(
                    serialized(state, e.getKey())));
            // For age values 0 to 7 the state is mature only at 7, and never when minValue exceeds
            // 7.
            case PROPERTY_MAX -> p instanceof IntegerProperty ip
                    && state.m_61143_(ip) >= minValue
                    && state.m_61143_(ip).equals(Collections.max(ip.m_6908_()));
            // Strictly greater: threshold 3 makes 4 and above mature.
            case PROPERTY_THRESHOLD -> p instanceof IntegerProperty ip && state.m_61143_(ip) > threshold;
            // Boolean mode is mature while the property is true; integer mode while the value is
            // above resetValue.
            case PROPERTY_RESET -> isBooleanReset
                    ? p instanceof BooleanProperty bp && state.m_61143_(bp)
                    : p instanceof IntegerProperty ip && state.m_61143_(ip) > resetValue;
            case ENUM_VALUE -> enumMatches(state);
            case GENERIC -> checkGeneric(state);
            case PROBE -> probeMaturity(state);
            // Mature when the block is bonemealable and m_7370_ returns false for it.
            case BONEMEAL -> level != null && pos != null && state.m_60734_() instanceof BonemealableBlock b
                    && !b.m_7370_(level, pos, state, false);
        };
    }

    public static boolean probeApplicable(BlockState state) {
        // True when at least one property has a name and kind that probeConditions inspects.
        return state.m_61147_().stream().anyMatch(p -> (p instanceof IntegerProperty
                && Set.of("age", "stage", "growth", "blockstate").contains(p.m_61708_()))
                || (p instanceof BooleanProperty && Set.of("berries", "ripe", "mature", "fruiting", "harvestable").contains(p.m_61708_()))
                || (p instanceof EnumProperty && Set.of("age", "stage", "growth").contains(p.m_61708_())));
    }

    private static boolean probeMaturity(BlockState state) {
        return !probeConditions(state).isEmpty();
    }

    /** Returns the property values that mark the state as ripe, or an empty map if it is not ripe. */
    public static Map<String, String> probeConditions(BlockState state) {
        // The first boolean property found among these names decides alone, so a block with both
        // berries and age is judged only by berries; a property with one of these names but
        // another kind is passed over.
        for (String name : List.of("berries", "ripe", "mature", "fruiting", "harvestable")) {
            Property<?> p = state.m_60734_().m_49965_().m_61081_(name);
            if (p instanceof BooleanProperty bp) return state.m_61143_(bp) ? Map.of(name, "true") : Map.of();
        }
        // Next, the first of these names that is an integer or enum property decides: an integer
        // must be at its largest allowed value, an enum must serialize to one of the ripe words.
        for (String name : List.of("age", "stage", "growth", "blockstate")) {
            Property<?> p = state.m_60734_().m_49965_().m_61081_(name);
            if (p instanceof IntegerProperty ip) {
                // For age values 0 to 3, a state at 3 returns {age=3} and a state at 2 returns an
                // empty map.
                return state.m_61143_(ip).equals(Collections.max(ip.m_6908_()))
                        ? Map.of(name, serialized(state, name)) : Map.of();
            }
            if (p instanceof EnumProperty) {
                return Set.of("ripe", "mature", "fruit", "fruits", "ready").contains(serialized(state, name))
                        ? Map.of(name, serialized(state, name)) : Map.of();
            }
        }
        return Map.of();
    }

    private boolean enumMatches(BlockState state) {
        // A property other than age is compared case-insensitively to value; a missing property
        // yields null and no match.
        if (!"age".equals(property)) return value.equalsIgnoreCase(serialized(state, property));
        // With the default age, every enum property of the state is tried, so value matches
        // whichever enum carries it.
        for (Property<?> p : state.m_61147_())
            if (p instanceof EnumProperty && value.equalsIgnoreCase(serialized(state, p.m_61708_()))) return true;
        return false;
    }

    /**
     * A narrower form of probing: four boolean names, then age or stage at its maximum, with no
     * enum support.
     */
    private boolean checkGeneric(BlockState state) {
        for (String name : List.of("berries", "ripe", "mature", "fruiting")) {
            Property<?> p = state.m_60734_().m_49965_().m_61081_(name);
            if (p instanceof BooleanProperty bp) return state.m_61143_(bp);
        }
        for (String name : List.of("age", "stage")) {
            Property<?> p = state.m_60734_().m_49965_().m_61081_(name);
            if (p instanceof IntegerProperty ip) return state.m_61143_(ip).equals(Collections.max(ip.m_6908_()));
        }
        return false;
    }

    /**
     * Accepts the same names and kinds that checkGeneric reads.
     */
    public static boolean genericApplicable(BlockState state) {
        return state.m_61147_().stream().anyMatch(p -> (p instanceof IntegerProperty
                && Set.of("age", "stage").contains(p.m_61708_()))
                || (p instanceof BooleanProperty && Set.of("berries", "ripe", "mature", "fruiting").contains(p.m_61708_())));
    }

    @Nullable
    public static String serialized(BlockState state, String name) {
        Property<?> p = state.m_60734_().m_49965_().m_61081_(name);
        return p == null ? null : serializedValue(state, p);
    }

    /**
     * Binding T lets the value read from the state be passed back to the same property's m_6940_,
     * which a wildcard type would not allow.
     */
    private static <T extends Comparable<T>> String serializedValue(BlockState state, Property<T> p) {
        return p.m_6940_(state.m_61143_(p));
    }

    public String summary() {
        // Types other than STATE print the property even where it is unused, for example
        // ALWAYS(age).
        return type == Type.STATE ? properties.toString() : type + "(" + property + ")";
    }
}
