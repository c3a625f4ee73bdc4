// Stand-in for Minecraft (not the real class): a farmland crop with age 0..7; broken it gives seeds, and its produce when ripe.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class CropBlock extends BushBlock implements BonemealableBlock {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);
    private final Supplier<? extends Item> produce;

    /** A crop whose produce is its own seed item (carrots, potatoes). */
    public CropBlock(Properties properties) {
        this(properties, null);
    }

    /** A crop with a separate produce item (wheat: seeds and wheat). */
    public CropBlock(Properties properties, @Nullable Supplier<? extends Item> produce) {
        super(properties);
        this.produce = produce;
        registerDefaultState(m_49966_().m_61124_(getAgeProperty(), 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(getAgeProperty());
    }

    public IntegerProperty getAgeProperty() { return AGE; }

    public int getMaxAge() { return 7; }

    /** isMaxAge */
    public boolean m_52307_(BlockState state) { return state.m_61143_(getAgeProperty()) >= getMaxAge(); }

    @Override
    protected boolean mayPlaceOn(BlockState ground) { return ground.m_60734_() instanceof FarmBlock; }

    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean clientSide) { return !m_52307_(state); }

    /** Grows one stage and posts CropGrowEvent.Post. */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (m_52307_(state)) return;
        BlockState grown = state.m_61124_(getAgeProperty(), state.m_61143_(getAgeProperty()) + 1);
        level.setBlock(pos, grown);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.CropGrowEvent.Post(level, pos, state, grown));
    }

    /** One seed; when ripe also the produce (or 1-3 more of a crop that is its own seed). */
    @Override
    public List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity, ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        Item seed = m_5456_();
        boolean ripe = m_52307_(state);
        if (produce == null) drops.add(new ItemStack(seed, ripe ? 2 + level.random.nextInt(3) : 1));
        else {
            drops.add(new ItemStack(seed, ripe ? 1 + level.random.nextInt(3) : 1));
            if (ripe) drops.add(new ItemStack(produce.get()));
        }
        return drops;
    }
}
