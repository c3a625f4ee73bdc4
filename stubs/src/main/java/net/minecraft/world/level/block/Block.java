// Stand-in for Minecraft (not the real class): a block kind with its states, and the hooks that using, breaking and growing run.
package net.minecraft.world.level.block;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

public class Block {
    private final Properties properties;
    private final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(Properties properties) {
        this.properties = properties;
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        this.defaultState = stateDefinition.any();
    }

    /** Subclasses add their properties here. */
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultState; }

    /** getStateDefinition */
    public final StateDefinition<Block, BlockState> m_49965_() { return stateDefinition; }

    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getName */
    public MutableComponent m_49954_() { return Component.m_237115_(getDescriptionId()); }

    /** asItem: the item that places this block, Items AIR when none. */
    public Item m_5456_() { return Item.m_41439_(this); }

    /** getStateForPlacement */
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }

    public boolean hasCollision(BlockState state) { return properties.collision; }

    /** Whether a player's look ray (outline) stops at this block. */
    public boolean hasShape(BlockState state) { return true; }

    public FluidState getFluidState(BlockState state) { return FluidState.EMPTY; }

    public float getDestroyTime() { return properties.destroyTime; }

    public boolean isReplaceable() { return properties.replaceable; }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }

    /** A player's right click; PASS lets the held item act. */
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** One growth step; the host calls it through ServerLevel.randomTick. */
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** What breaking this state yields: by default the block's own item. */
    public List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity, ItemStack tool) {
        Item item = m_5456_();
        return item == Items.f_41852_ ? List.of() : List.of(new ItemStack(item));
    }

    /** A player broke this block (already removed from the level): its drops fall as item entities. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
        for (ItemStack drop : getDrops(state, level, pos, blockEntity, tool)) popResource(level, pos, drop);
    }

    /** popResource: spawns the stack as an item entity at the block's centre, with the default pickup delay. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        ItemEntity item = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack);
        item.m_32060_();
        level.m_7967_(item);
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }

    /** How a block behaves: collision, hardness, replaceability. */
    public static class Properties {
        private boolean collision = true;
        private boolean replaceable;
        private float destroyTime;

        public static Properties of() { return new Properties(); }

        public Properties noCollission() { collision = false; return this; }

        public Properties replaceable() { replaceable = true; return this; }

        /** Hardness; negative makes the block unbreakable. */
        public Properties strength(float destroyTime) { this.destroyTime = destroyTime; return this; }
    }
}
