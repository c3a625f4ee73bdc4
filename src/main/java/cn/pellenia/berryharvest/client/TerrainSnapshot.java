/*
 * Captures the loaded chunks around the player into per-chunk frozen copies of block palettes,
 * biome palettes, surface heights and exposed floors. It then answers block, fluid, tint, light
 * and model-data queries from those copies instead of the live level. capture fills the frozen
 * map, the empty Column slot arrays and the 8x8 tiles, while ofColumns builds a snapshot from
 * detached columns that hold their own state arrays. Block lookups are clipped per column between
 * a render floor, GROUND_LAYERS deep from the first ground surface, and the heightmap top;
 * anything outside that range reads as Blocks.f_50016_. Columns, render floors, tints, models and
 * model data are built lazily into caches; forMeshing gives each copy fresh caches, and
 * invalidateModels empties the model and color caches.
 */
package cn.pellenia.berryharvest.client;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.DirtPathBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.minecraft.world.level.chunk.PalettedContainerRO;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Frozen copy of the loaded terrain around the player, readable as a block-and-tint getter.
 */
public final class TerrainSnapshot implements BlockAndTintGetter {
    /**
     * Blocks kept below a column's first ground surface, counting the surface itself: a surface at
     * y=70 gives a render floor of 61, unless the chunk's exposed floor is higher.
     */
    public static final int GROUND_LAYERS = 10;

    /**
     * One x,z column: top is its highest y, plantY is one above the highest block at or below top
     * whose m_60812_ shape is non-empty, and color is read from the top block. A column either
     * owns a states array (detached) or reads lazily from its source snapshot; each constructor
     * sets exactly one of stored and source.
     */
    public static final class Column {
        private final int x;
        private final int z;
        private final int top;
        private final int plantY;
        private final int color;
        private final int floor;
        private final BlockState[] stored;
        private final TerrainSnapshot source;

        public Column(int x, int z, int top, int plantY, int color, BlockState[] states) {
            this.x = x;
            this.z = z;
            this.top = top;
            this.plantY = plantY;
            this.color = color;
            this.stored = states;
            this.source = null;
            // The array runs top first, so its last entry sits at floor: a 10-entry array under
            // top 72 gives floor 63.
            this.floor = top - states.length + 1;
        }

        private Column(int x, int z, int top, int plantY, int color,
                        int floor, TerrainSnapshot source) {
            this.x = x;
            this.z = z;
            this.top = top;
            this.plantY = plantY;
            this.color = color;
            this.floor = floor;
            this.source = source;
            this.stored = null;
        }

        public int x() { return this.x; }

        public int z() { return this.z; }

        public int top() { return this.top; }

        public int plantY() { return this.plantY; }

        public int color() { return this.color; }

        public int floor() { return this.floor; }

        public BlockPos plot() { return new BlockPos(this.x, this.plantY, this.z); }

        public BlockState[] states() {
            // Detached columns hand out their own array, so writes to it change the column.
            if (this.stored != null) return this.stored;
            // Read the column from its snapshot, top first, down to the floor.
            BlockState[] out = new BlockState[Math.max(0, this.top - this.floor + 1)];
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            for (int d = 0; d < out.length; d++) {
                // Reads go through the snapshot's own lookup, so positions below the render floor
                // come back as Blocks.f_50016_, just as they do for any other caller.
                out[d] = this.source.m_8055_(p.m_122178_(this.x, this.top - d, this.z));
            }
            return out;
        }
    }

    /**
     * An 8x8 area anchored at its minimum x and z, carrying the lowest floor and highest top of
     * its columns as vertical bounds.
     */
    public record Tile(int x, int z, int floor, int top) {}

    /**
     * Per-chunk copy: block palettes per section (null where m_188008_ held), biome palettes per
     * section, 256 tops indexed z*16+x, and the y of the lowest section with blocks, used as the
     * chunk floor.
     */
    private record Frozen(PalettedContainer<BlockState>[] states,
                          PalettedContainerRO<Holder<Biome>>[] biomes, int[] tops, int floor) {}
    /**
     * Keyed by packed chunk position; filled only by capture.
     */
    private final Long2ObjectOpenHashMap<Frozen> frozen = new Long2ObjectOpenHashMap<>();
    /**
     * Per-chunk arrays of 256 Column slots indexed (z&15)*16+(x&15); a key here with no frozen
     * entry marks detached columns.
     */
    private final Long2ObjectOpenHashMap<Column[]> columns = new Long2ObjectOpenHashMap<>();
    /**
     * Integer.MIN_VALUE marks a slot whose floor has not been computed yet.
     */
    private final Long2ObjectOpenHashMap<int[]> renderFloors = new Long2ObjectOpenHashMap<>();
    /**
     * Model data the level handed over, keyed by packed block position; resolvedData holds what
     * each block's model made of it.
     */
    private final Long2ObjectOpenHashMap<ModelData> suppliedData = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectOpenHashMap<ModelData> resolvedData = new Long2ObjectOpenHashMap<>();
    /**
     * Tint values per packed block position, then per tint index.
     */
    private final Long2ObjectOpenHashMap<Int2IntOpenHashMap> colors = new Long2ObjectOpenHashMap<>();
    /**
     * One blurred color cache per resolver, matched by identity.
     */
    private final Map<ColorResolver, TerrainTintCache> biomeColors = new IdentityHashMap<>();
    private final Map<BlockState, BakedModel> models = new IdentityHashMap<>();
    private final List<Tile> tiles = new ArrayList<>();
    private BiomeManager biomes;
    private Holder<Biome> fallbackBiome;
    /**
     * Blend radius read from client options at capture and passed to each TerrainTintCache.
     */
    private int blend;
    public final BlockPos center;
    public final long capturedTick;
    /**
     * Wall time capture spent, in nanoseconds; stays zero for other constructions.
     */
    public long captureNanos;
    private final int minY;
    private final int height;

    private TerrainSnapshot(BlockPos center, long capturedTick, int minY, int height) {
        this.center = center.m_7949_();
        this.capturedTick = capturedTick;
        this.minY = minY;
        this.height = height;
    }

    /**
     * Counts chunks with slot arrays: for captures these are the frozen chunks, for detached
     * snapshots every chunk touched by a column.
     */
    public int chunkCount() { return this.columns.size(); }

    public List<Tile> tiles() { return Collections.unmodifiableList(this.tiles); }

    /**
     * Drops every model and color cache so the next queries rebuild them; frozen blocks, columns
     * and render floors stay.
     */
    void invalidateModels() {
        this.resolvedData.clear();
        this.colors.clear();
        this.biomeColors.clear();
        this.models.clear();
    }

    /** Copy that shares the frozen chunk data but has its own caches. */
    TerrainSnapshot forMeshing() {
        TerrainSnapshot out = new TerrainSnapshot(this.center, this.capturedTick,
                this.minY, this.height);
        // Frozen palettes and supplied model data are shared with this snapshot through the same
        // objects.
        out.frozen.putAll(this.frozen);
        out.suppliedData.putAll(this.suppliedData);
        out.tiles.addAll(this.tiles);
        // Captured chunks get empty slot arrays so their columns are rebuilt against the copy's
        // caches; detached arrays are shallow clones that share the Column objects.
        this.columns.forEach((key, source) -> out.columns.put(key, this.frozen.containsKey(key)
                ? new Column[256] : source.clone()));
        out.fallbackBiome = this.fallbackBiome;
        // The biome manager is rebuilt around the copy's noiseBiome so that biome reads go through
        // the copy's frozen map.
        out.biomes = this.biomes == null ? null : this.biomes.m_186687_(out::noiseBiome);
        out.blend = this.blend;
        return out;
    }

    public static TerrainSnapshot capture() {
        long t0 = System.nanoTime();
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // Without a level or player, an empty detached snapshot centered on BlockPos.f_121853_ is
        // returned.
        if (level == null || mc.f_91074_ == null) return ofColumns(List.of(), BlockPos.f_121853_);
        TerrainSnapshot out = new TerrainSnapshot(mc.f_91074_.m_20183_(),
                level.m_46467_(), level.m_141937_(), level.m_141928_());
        // The scan covers a square of chunks whose radius is the m_193772_ option plus three: a
        // value of 12 means 31x31, or 961 positions.
        int r = mc.f_91066_.m_193772_() + 3;
        Map<Long, LevelChunk> lit = new HashMap<>();
        Map<Long, int[]> surfaces = new HashMap<>();
        Map<Long, Integer> exposed = new HashMap<>();
        for (int cz = (out.center.m_123343_() >> 4) - r; cz <= (out.center.m_123343_() >> 4) + r; cz++) {
            for (int cx = (out.center.m_123341_() >> 4) - r; cx <= (out.center.m_123341_() >> 4) + r; cx++) {
                LevelChunk chunk = level.m_7726_().m_7587_(cx, cz, ChunkStatus.f_62326_, false);
                // Positions for which the chunk source returns null are skipped.
                if (chunk == null) continue;
                Heightmap heightmap = null;
                for (var entry : chunk.m_6890_()) {
                    if (entry.getKey() == Heightmap.Types.WORLD_SURFACE) {
                        heightmap = entry.getValue();
                        break;
                    }
                }
                // Only chunks carrying a WORLD_SURFACE heightmap are captured.
                if (heightmap == null) continue;
                int[] chunkSurfaces = new int[256];
                // This starting value remains when every section satisfies m_188008_.
                int minExposed = level.m_151558_();
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        // Tops are stored one below the heightmap value: a value of 65 gives top
                        // 64.
                        chunkSurfaces[z * 16 + x] = heightmap.m_64242_(x, z) - 1;
                    }
                }
                LevelChunkSection[] packedSections = chunk.m_7103_();
                // The floor is the base of the lowest section where m_188008_ is false: with minY
                // -64 and index 5 it is 16.
                for (int sectionIndex = 0; sectionIndex < packedSections.length; sectionIndex++) {
                    if (!packedSections[sectionIndex].m_188008_()) {
                        minExposed = out.minY + (sectionIndex << 4);
                        break;
                    }
                }
                long key = ChunkPos.m_45589_(cx, cz);
                lit.put(key, chunk);
                surfaces.put(key, chunkSurfaces);
                // Clamped so the floor never lies below minY.
                exposed.put(key, Math.max(out.minY, minExposed));
            }
        }
        for (var entry : lit.entrySet()) {
            LevelChunk source = entry.getValue();
            int cx = source.m_7697_().f_45578_;
            int cz = source.m_7697_().f_45579_;
            int exposedFloor = exposed.get(entry.getKey());
            LevelChunkSection[] sourceSections = source.m_7103_();
            // Sections where m_188008_ holds keep a null palette, which rawState reads as
            // Blocks.f_50016_.
            PalettedContainer<BlockState>[] packed = new PalettedContainer[sourceSections.length];
            PalettedContainerRO<Holder<Biome>>[] sourceBiomes =
                    new PalettedContainerRO[sourceSections.length];
            for (int index = 0; index < sourceSections.length; index++) {
                LevelChunkSection section = sourceSections[index];
                if (!section.m_188008_()) packed[index] = section.m_63019_().m_199931_();
                PalettedContainerRO<Holder<Biome>> sourceBiome = section.m_187996_();
                if (sourceBiome instanceof PalettedContainer<Holder<Biome>> paletted) {
                    sourceBiomes[index] = paletted.m_199931_();
                } else {
                    // Read-only biome palettes are copied sample by sample into a fresh container.
                    PalettedContainer<Holder<Biome>> stable = sourceBiome.m_238334_();
                    // Each section holds 4x4x4 biome samples.
                    for (int y = 0; y < 4; y++) for (int z = 0; z < 4; z++)
                        for (int x = 0; x < 4; x++) stable.m_156470_(x, y, z,
                                sourceBiome.m_63087_(x, y, z));
                    sourceBiomes[index] = stable;
                }
            }
            out.frozen.put(entry.getKey(), new Frozen(packed, sourceBiomes,
                    surfaces.get(entry.getKey()), exposedFloor));
            out.columns.put(entry.getKey(), new Column[256]);
            // Keep the model data the level supplies for this chunk.
            level.getModelDataManager().getAt(source.m_7697_())
                    .forEach((pos, value) -> out.suppliedData.put(pos.m_121878_(), value));
            // Each chunk splits into four 8x8 tiles. A tile's top is its highest surface, never
            // below the exposed floor, and its floor is that exposed floor.
            for (int z = 0; z < 16; z += 8) {
                for (int x = 0; x < 16; x += 8) {
                    int high = exposedFloor;
                    for (int zz = 0; zz < 8; zz++)
                        for (int xx = 0; xx < 8; xx++) high = Math.max(high,
                                surfaces.get(entry.getKey())[(z + zz) * 16 + x + xx]);
                    out.tiles.add(new Tile(cx * 16 + x, cz * 16 + z, exposedFloor, high));
                }
            }
        }
        // fallbackBiome answers biome reads for chunks outside the snapshot.
        out.fallbackBiome = level.m_204166_(out.center);
        // The manager samples through noiseBiome, so biome blending reads the frozen palettes.
        out.biomes = level.m_7062_().m_186687_(out::noiseBiome);
        out.blend = mc.f_91066_.m_232121_().m_231551_();
        out.captureNanos = System.nanoTime() - t0;
        return out;
    }

    /**
     * Coordinates are in quarter-block units: >>2 gives the chunk and &3 the cell inside a
     * section. With minY -64, quartY 20 is y 80, which falls in section (80+64)>>4 = 9;
     * out-of-range sections are clamped to the ends.
     */
    private Holder<Biome> noiseBiome(int quartX, int quartY, int quartZ) {
        Frozen f = this.frozen.get(ChunkPos.m_45589_(quartX >> 2, quartZ >> 2));
        if (f == null) return this.fallbackBiome;
        int section = Math.max(0, Math.min(f.biomes.length - 1,
                ((quartY << 2) - this.minY) >> 4));
        return f.biomes[section].m_63087_(quartX & 3, quartY & 3, quartZ & 3);
    }

    /**
     * Counts as ground when m_60795_ is false, the state is in neither tag and is not leaves, bush
     * or vine, and either m_60815_ holds, it holds a fluid, or it is a FarmBlock or DirtPathBlock.
     */
    static boolean groundSurface(BlockState state) {
        return !state.m_60795_() && !state.m_204336_(BlockTags.f_13035_)
                && !state.m_204336_(BlockTags.f_13106_) && !(state.m_60734_() instanceof LeavesBlock)
                && !(state.m_60734_() instanceof BushBlock)
                && !(state.m_60734_() instanceof VineBlock)
                && (state.m_60815_() || !state.m_60819_().m_76178_()
                        || state.m_60734_() instanceof FarmBlock
                        || state.m_60734_() instanceof DirtPathBlock);
    }

    /**
     * Below or above the sections, or in a null section, this returns the default state of
     * Blocks.f_50016_; inside a section the low four bits of each coordinate pick the cell.
     */
    private BlockState rawState(Frozen f, int x, int y, int z) {
        int section = (y - this.minY) >> 4;
        return section < 0 || section >= f.states.length || f.states[section] == null
                ? Blocks.f_50016_.m_49966_() : f.states[section].m_63087_(x & 15, y & 15, z & 15);
    }

    private int renderFloor(long key, Frozen f, int x, int z) {
        // Lowest rendered block of a column: GROUND_LAYERS deep from the first ground surface
        // below its top, computed once per column.
        int[] floors = this.renderFloors.computeIfAbsent(key, ignored -> {
            int[] values = new int[256];
            Arrays.fill(values, Integer.MIN_VALUE);
            return values;
        });
        int slot = (z & 15) * 16 + (x & 15);
        if (floors[slot] != Integer.MIN_VALUE) return floors[slot];
        int surface = f.tops[slot];
        while (surface >= f.floor && !groundSurface(rawState(f, x, surface, z))) surface--;
        // With a top at 70 and ground found at 68, the floor is 59. If the walk finds no ground,
        // surface ends at f.floor-1 and the result clamps to f.floor.
        return floors[slot] = Math.max(f.floor, surface - GROUND_LAYERS + 1);
    }

    /**
     * Returns null outside the snapshot and for empty detached slots. Otherwise it builds a Column
     * for a captured chunk on first request and caches it in its slot.
     */
    public Column column(int x, int z) {
        long key = ChunkPos.m_45589_(x >> 4, z >> 4);
        Column[] sectionColumns = this.columns.get(key);
        if (sectionColumns == null) return null;
        int slot = (z & 15) * 16 + (x & 15);
        if (sectionColumns[slot] != null) return sectionColumns[slot];
        Frozen f = this.frozen.get(key);
        if (f == null) return null;
        int top = f.tops[slot];
        int floor = this.renderFloor(key, f, x, z);
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        int soil = top;
        // Walks down to the first block that is not m_60795_ and has a non-empty m_60812_ shape;
        // if none exists, soil ends at floor-1 and plantY equals floor.
        while (soil >= floor) {
            BlockState candidate = this.m_8055_(probe.m_122178_(x, soil, z));
            if (!candidate.m_60795_() && !candidate.m_60812_(this, probe).m_83281_()) break;
            soil--;
        }
        // A column with no rendered blocks gets color 0; otherwise the top block's f_283871_ value
        // is used.
        int color = top < floor ? 0
                : this.m_8055_(probe.m_122178_(x, top, z)).m_284242_(this, probe).f_283871_;
        return sectionColumns[slot] = new Column(x, z, top, soil + 1, color, floor, this);
    }

    /**
     * Snapshots without a biome manager return the column color for every y and tint index, or -1
     * when there is no column.
     */
    public int tint(int x, int y, int z, int tintIndex) {
        if (this.biomes == null) {
            Column c = this.column(x, z);
            return c == null ? -1 : c.color;
        }
        // Tints are cached per position and tint index.
        long key = BlockPos.m_121882_(x, y, z);
        Int2IntOpenHashMap byIndex = this.colors.computeIfAbsent(key, ignored -> new Int2IntOpenHashMap());
        if (byIndex.containsKey(tintIndex)) return byIndex.get(tintIndex);
        BlockPos pos = new BlockPos(x, y, z);
        BlockState state = this.m_8055_(pos);
        // Invisible blocks holding a fluid take their tint from the fluid type.
        int value = (state.m_60799_() == RenderShape.INVISIBLE
                && !state.m_60819_().m_76178_())
                ? IClientFluidTypeExtensions.of(state.m_60819_())
                        .getTintColor(state.m_60819_(), this, pos)
                : Minecraft.m_91087_().m_91298_().m_92577_(state, this, pos, tintIndex);
        byIndex.put(tintIndex, value);
        return value;
    }

    /**
     * Models are cached per block state by identity until invalidateModels.
     */
    BakedModel model(BlockState state) {
        return this.models.computeIfAbsent(state,
                ignored -> Minecraft.m_91087_().m_91289_().m_110910_(ignored));
    }

    /**
     * Computed once per position: the block's model turns whatever the level supplied, or
     * ModelData.EMPTY, into the cached result.
     */
    public ModelData modelData(BlockPos pos) {
        return this.resolvedData.computeIfAbsent(pos.m_121878_(), ignored -> {
            BlockState state = this.m_8055_(pos);
            return this.model(state).getModelData(this, pos, state,
                    this.suppliedData.getOrDefault(pos.m_121878_(), ModelData.EMPTY));
        });
    }

    /**
     * Resting height on a column: the y of the block under plantY, plus its shape's m_83297_ value
     * on Y, or plus 1.0 when the shape is empty. A value of 0.5 under plantY 65 gives 64.5.
     */
    public double surfaceY(Column c) {
        BlockPos clipPos = c.plot().m_7495_();
        VoxelShape shape = this.m_8055_(clipPos).m_60812_(this, clipPos);
        return clipPos.m_123342_() + (shape.m_83281_() ? 1.0D : shape.m_83297_(Direction.Axis.Y));
    }

    /** Builds a snapshot from detached columns, without a level. */
    public static TerrainSnapshot ofColumns(Collection<Column> values, BlockPos center) {
        // Fixed vertical range of minY -64 and 384 blocks, with tick 0.
        TerrainSnapshot out = new TerrainSnapshot(center, 0L, -64, 384);
        Map<Long, int[]> tileBounds = new LinkedHashMap<>();
        for (Column c : values) {
            BlockState[] states = c.states();
            int top = 0;
            while (top < states.length && !groundSurface(states[top])) top++;
            // Keeps states down to GROUND_LAYERS below the first ground surface: ground at index 3
            // keeps 13 entries, and a column with no ground keeps all of them.
            int keep = Math.min(states.length, top + GROUND_LAYERS);
            // The copy's floor follows from the trimmed length.
            Column copy = new Column(c.x, c.z, c.top, c.plantY, c.color, Arrays.copyOf(states, keep));
            out.columns.computeIfAbsent(ChunkPos.m_45589_(c.x >> 4, c.z >> 4), ignored -> new Column[256])
                    [(c.z & 15) * 16 + (c.x & 15)] = copy;
            // Group columns into 8x8 tiles and track each tile's vertical bounds.
            int tx = Math.floorDiv(c.x, 8) * 8, tz = Math.floorDiv(c.z, 8) * 8;
            // Tile anchors are packed through the chunk-position packer. floorDiv keeps negatives
            // aligned, so x=-3 falls in the tile at -8.
            int[] b = tileBounds.computeIfAbsent(ChunkPos.m_45589_(tx, tz),
                    ignored -> new int[] {tx, tz, Integer.MAX_VALUE, Integer.MIN_VALUE});
            b[2] = Math.min(b[2], copy.floor);
            b[3] = Math.max(b[3], c.top);
        }
        // Tiles come out in the order their first column was seen.
        tileBounds.values().forEach(b -> out.tiles.add(new Tile(b[0], b[1], b[2], b[3])));
        return out;
    }

    /**
     * Captured chunks return frozen states only between the render floor and the heightmap top.
     * Detached columns index their array by distance below top. Everything else reads as
     * Blocks.f_50016_, and frozen data wins when a chunk has both.
     */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        long key = ChunkPos.m_45589_(x >> 4, z >> 4);
        Frozen f = this.frozen.get(key);
        if (f != null) {
            int top = f.tops[(z & 15) * 16 + (x & 15)];
            return y > top || y < f.floor || y < this.renderFloor(key, f, x, z)
                    ? Blocks.f_50016_.m_49966_() : this.rawState(f, x, y, z);
        }
        Column[] sectionColumns = this.columns.get(key);
        Column c = sectionColumns == null ? null : sectionColumns[(z & 15) * 16 + (x & 15)];
        if (c == null) return Blocks.f_50016_.m_49966_();
        int d = c.top - y;
        return d < 0 || d >= c.stored.length ? Blocks.f_50016_.m_49966_() : c.stored[d];
    }

    @Override
    public FluidState m_6425_(BlockPos pos) { return this.m_8055_(pos).m_60819_(); }

    /**
     * No block entities are kept.
     */
    @Override public BlockEntity m_7702_(BlockPos pos) { return null; }

    @Override public int m_141928_() { return this.height; }

    @Override public int m_141937_() { return this.minY; }

    /**
     * Fixed face shading: 1.0 without shade, otherwise by direction.
     */
    @Override
    public float m_7717_(Direction direction, boolean shade) {
        if (!shade) return 1.0F;
        return switch (direction) {
            case DOWN -> 0.5F; case UP -> 1.0F; case NORTH, SOUTH -> 0.8F;
            case WEST, EAST -> 0.6F;
        };
    }

    /**
     * Every position reports full light, 15, on every layer.
     */
    @Override public int m_45524_(BlockPos pos, int darken) { return 15; }

    @Override public int m_45517_(LightLayer layer, BlockPos pos) { return 15; }

    @Override public LevelLightEngine m_5518_() { return null; }

    /**
     * Detached snapshots use the column color. Otherwise each resolver gets its own blurred cache,
     * which applies the resolver to the biome the manager reports at each sampled position.
     */
    @Override
    public int m_6171_(BlockPos pos, ColorResolver resolver) {
        if (this.biomes == null) {
            Column c = this.column(pos.m_123341_(), pos.m_123343_());
            return c == null ? -1 : c.color;
        }
        return this.biomeColors.computeIfAbsent(resolver, ignored -> new TerrainTintCache(this.blend,
                        (x, y, z) -> resolver.m_130045_(
                                this.biomes.m_204214_(new BlockPos(x, y, z)).m_203334_(), x, z)))
                .color(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }
}
