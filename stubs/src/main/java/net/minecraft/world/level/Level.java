// Stand-in for Minecraft (not the real class): a world of blocks (absent = air), block entities and entities; a client level mirrors the server's storage.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final int MIN_BUILD_HEIGHT = -64;

    /** isClientSide */
    public final boolean f_46443_;
    public final RandomSource random = RandomSource.create(0L);
    private final Storage storage;
    private final WorldBorder border = new WorldBorder();

    /** With a mirror, this level shares the mirror's blocks, block entities, entities and time. */
    protected Level(boolean clientSide, @Nullable Level mirror) {
        this.f_46443_ = clientSide;
        this.storage = mirror == null ? new Storage() : mirror.storage;
    }

    /** isClientSide */
    public boolean m_5776_() { return f_46443_; }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return OVERWORLD; }

    /** getServer: null on the client. */
    @Nullable
    public MinecraftServer m_7654_() { return null; }

    /** getGameTime */
    public long m_46467_() { return storage.gameTime; }

    protected void advanceTime() { storage.gameTime++; }

    /** isInWorldBounds */
    public boolean m_46739_(BlockPos pos) {
        return pos.m_123342_() >= MIN_BUILD_HEIGHT && pos.m_123342_() < MAX_BUILD_HEIGHT && m_6857_().m_61937_(pos);
    }

    /** hasChunkAt: the whole world stays loaded. */
    @Override
    public boolean m_46805_(BlockPos pos) { return true; }

    /** getWorldBorder */
    public WorldBorder m_6857_() { return border; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = storage.blocks.get(pos);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /** Places the state; a new block kind replaces the block entity (an EntityBlock makes its own). */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state) {
        if (!m_46739_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) storage.blocks.remove(pos);
        else storage.blocks.put(pos, state);
        BlockEntity be = storage.blockEntities.get(pos);
        if (old.m_60734_() != state.m_60734_() || be == null) {
            storage.blockEntities.remove(pos);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) storage.blockEntities.put(pos, created);
            }
        } else {
            be.setBlockState(state);
        }
        return true;
    }

    /** removeBlock: leaves the water a waterlogged block held, else air. */
    public boolean removeBlock(BlockPos pos) {
        FluidState fluid = m_8055_(pos).m_60819_();
        return setBlock(pos, fluid.m_76170_() ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_());
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) { return storage.blockEntities.get(pos); }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        if (!storage.entities.contains(entity)) storage.entities.add(entity);
        return true;
    }

    /** Takes the entity out of the level and posts EntityLeaveLevelEvent. */
    public void removeEntity(Entity entity) {
        if (storage.entities.remove(entity)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** Every entity in the level, in the order they joined. */
    public List<Entity> entities() { return java.util.Collections.unmodifiableList(storage.entities); }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    /** getEntitiesOfClass with a filter: entities of the type whose bounds meet the box. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : List.copyOf(storage.entities))
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    private static final class Storage {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final List<Entity> entities = new ArrayList<>();
        long gameTime;
    }
}
