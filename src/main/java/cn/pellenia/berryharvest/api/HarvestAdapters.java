package cn.pellenia.berryharvest.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;

/**
 * Registry of harvest adapters, keyed by id and kept in registration order.
 */
public final class HarvestAdapters {
    /**
     * BY_ID is touched only inside the synchronized register and serves to reject duplicate ids.
     */
    private static final Map<ResourceLocation, HarvestAdapter> BY_ID = new LinkedHashMap<>();
    /**
     * ORDERED is copy-on-write so all() can read it without taking the class lock.
     */
    private static final List<HarvestAdapter> ORDERED = new CopyOnWriteArrayList<>();

    private HarvestAdapters() {
    }

    /** Registers an adapter; throws if the id is already taken. */
    public static synchronized void register(ResourceLocation id, HarvestAdapter adapter) {
        Objects.requireNonNull(id);
        Objects.requireNonNull(adapter);
        // putIfAbsent keeps the first adapter, and the throw comes before ORDERED.add, so both
        // collections always hold the same adapters.
        if (BY_ID.putIfAbsent(id, adapter) != null) {
            throw new IllegalArgumentException("Duplicate harvest adapter " + id);
        }
        ORDERED.add(adapter);
    }

    /** Adapters in registration order. */
    public static List<HarvestAdapter> all() {
        // Returns an unmodifiable snapshot; adapters registered later do not appear in it.
        return List.copyOf(ORDERED);
    }
}
