/*
 * Decides whether a block takes part in bone-meal growth: either its id is in a list read once
 * from a bundled JSON array, or it is a BonemealableBlock whose m_7370_ check passes for the
 * current state or for some state reached by changing a growth-named property. Trial states are
 * shown to m_7370_ through a proxy level that reports the trial state at the target position and
 * forwards other reads to the real level.
 */
package cn.pellenia.berryharvest.rule;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.registries.ForgeRegistries;

public final class BonemealEligibility {
    private static final Set<String> GROWTH = Set.of("age", "stage", "growth", "blockstate", "berries", "ripe", "mature", "fruiting", "harvestable");
    private static final Set<String> INTERACTIONS = loadInteractions();

    private BonemealEligibility() {
    }

    private static Set<String> loadInteractions() {
        // Any failure to find or parse the resource becomes an IllegalStateException; since this
        // runs during static initialisation, the class then fails to load.
        try (InputStream in = Objects.requireNonNull(BonemealEligibility.class.getResourceAsStream("/assets/tlm_berry_harvest_compat/bonemeal_interactions.json"));
             InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Set<String> ids = new HashSet<>();
            JsonParser.parseReader(reader).getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
            return Set.copyOf(ids);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load verified bone-meal interactions", e);
        }
    }

    public static Set<String> verifiedInteractions() {
        return INTERACTIONS;
    }

    private static boolean verifiedInteraction(Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        return id != null && INTERACTIONS.contains(id.toString());
    }

    public static boolean hasContract(Block block) {
        return block instanceof BonemealableBlock || verifiedInteraction(block);
    }

    public static boolean supportsGrowth(LevelReader level, BlockPos pos, BlockState current) {
        if (current.m_60713_(Blocks.f_50571_)) return true;
        if (verifiedInteraction(current.m_60734_())) return true;
        if (!(current.m_60734_() instanceof BonemealableBlock growth)) return false;
        try {
            if (growth.m_7370_(level, pos, current, false)) return true;
            BlockState[] projected = {current};
            // Read-only view of the level that reports the projected state at pos
            LevelReader view = (LevelReader) Proxy.newProxyInstance(BonemealEligibility.class.getClassLoader(), new Class<?>[]{LevelAccessor.class},
                    (proxy, method, args) -> {
                        // Single-BlockPos calls at pos that return a BlockState or FluidState see
                        // the trial state instead of the world.
                        if (args != null && args.length == 1 && args[0] instanceof BlockPos query && query.equals(pos)) {
                            if (method.getReturnType() == BlockState.class) return projected[0];
                            if (method.getReturnType() == FluidState.class) return projected[0].m_60819_();
                        }
                        boolean readerMethod = false;
                        try {
                            // Any method not declared on LevelReader with the same parameters is
                            // refused, so the check cannot reach LevelAccessor's write methods.
                            LevelReader.class.getMethod(method.getName(), method.getParameterTypes());
                            readerMethod = true;
                        } catch (NoSuchMethodException ignored) {
                        }
                        if (!readerMethod)
                            throw new UnsupportedOperationException("Growth checks may only read the world");
                        if (method.isDefault())
                            return InvocationHandler.invokeDefault(proxy, method, args == null ? new Object[0] : args);
                        // Checked exceptions from the real level leave the proxy wrapped in
                        // UndeclaredThrowableException, a RuntimeException caught below as false.
                        return method.invoke(level, args);
                    });
            int checked = 0;
            for (Property<?> property : current.m_61147_()) {
                if (!GROWTH.contains(property.m_61708_())) continue;
                for (Comparable<?> value : property.m_6908_()) {
                    // At most 64 trial states across all growth properties; the 65th ends the
                    // search with false. Example: an age property with 8 values uses 8 trials, the
                    // one equal to the current state being counted but skipped without a check.
                    if (++checked > 64) return false;
                    BlockState sample = withValue(current, property, value);
                    projected[0] = sample;
                    if (!sample.equals(current) && growth.m_7370_(view, pos, sample, false)) return true;
                }
            }
        } catch (RuntimeException ignored) {
            return false;
        }
        return false;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static BlockState withValue(BlockState state, Property property, Comparable value) {
        return (BlockState) state.m_61124_(property, value);
    }
}
