// Stand-in for Minecraft (not the real class): one state of a block; equal states are the same object.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** getBlock */
    public Block m_60734_() { return block; }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return (T) value;
    }

    /** setValue: the state that differs from this one in that property alone. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        if (!property.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.m_49965_().with(changed);
    }

    /** hasProperty */
    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    /** getProperties */
    public Collection<Property<?>> m_61147_() { return values.keySet(); }

    /** getValues */
    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }

    /** is(block) */
    public boolean m_60713_(Block other) { return block == other; }

    /** is(tag): the block is in the tag as the last data-pack load set it. */
    public boolean m_204336_(TagKey<Block> tag) { return ForgeRegistries.BLOCKS.tags().getTag(tag).contains(block); }

    /** isAir */
    public boolean m_60795_() { return block instanceof AirBlock; }

    /** getFluidState */
    public FluidState m_60819_() { return block.getFluidState(this); }

    /** isFaceSturdy: here every colliding block carries what stands on any of its faces. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return block.hasCollision(this); }

    /** getDestroySpeed: negative for unbreakable blocks. */
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.getDestroyTime(); }

    /** canSurvive */
    public boolean m_60710_(LevelReader level, BlockPos pos) { return block.canSurvive(this, level, pos); }

    /** canBeReplaced: placing another block here overwrites this one. */
    public boolean m_247087_() { return block.isReplaceable(); }

    /** use: a player's right click on this block. */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.use(this, level, hit.m_82425_(), player, hand, hit);
    }

    /** getBlockHolder */
    public Holder<Block> m_222976_() {
        return () -> Optional.ofNullable(ForgeRegistries.BLOCKS.getKey(block)).map(id -> ResourceKey.m_135785_(Registries.f_256747_, id));
    }

    private <T extends Comparable<T>> String name(Property<T> p) { return p.m_6940_(m_61143_(p)); }

    @Override
    public String toString() {
        String props = values.keySet().stream().map(p -> p.m_61708_() + "=" + name(p)).collect(Collectors.joining(","));
        return block + (props.isEmpty() ? "" : "[" + props + "]");
    }
}
