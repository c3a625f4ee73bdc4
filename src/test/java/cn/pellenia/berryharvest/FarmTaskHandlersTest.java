package cn.pellenia.berryharvest;

import static org.junit.jupiter.api.Assertions.*;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import host.IntegratedGame;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TLM's farm task calls the handlers that the start registered for the blocks with their ids. */
class FarmTaskHandlersTest {
    static final IntegerProperty CROP_AGE = IntegerProperty.create("age", 0, 5), TRELLIS_AGE = IntegerProperty.create("age", 0, 3);
    static final Block GRAPE = aged(CROP_AGE), TRELLIS = aged(TRELLIS_AGE), HOPS = new SweetBerryBushBlock(Block.Properties.of());

    static Block aged(IntegerProperty age) {
        return new Block(Block.Properties.of().strength(1)) {
            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                builder.add(age);
            }
        };
    }

    @TempDir
    static Path dir;

    @Test
    void farmTaskBreaksGrapesUnderRipeTrellisAndPicksHopsThroughAFakePlayer() {
        IntegratedGame game = IntegratedGame.create(dir);
        game.registerBlock(new ResourceLocation("kaleidoscope_tavern", "grape_crop"), GRAPE);
        game.registerBlock(new ResourceLocation("kaleidoscope_tavern", "grapevine_trellis"), TRELLIS);
        game.registerBlock(new ResourceLocation("brewery", "hops_crop"), HOPS);
        game.start();
        ServerLevel level = game.level();
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.m_49966_());
        BlockPos ripe = new BlockPos(1, 64, 0), shaded = new BlockPos(-1, 64, 0), hops = new BlockPos(0, 64, 1);
        level.setBlock(ripe, GRAPE.m_49966_().m_61124_(CROP_AGE, 5));
        level.setBlock(ripe.m_7494_(), TRELLIS.m_49966_().m_61124_(TRELLIS_AGE, 3));
        level.setBlock(shaded, GRAPE.m_49966_().m_61124_(CROP_AGE, 5));
        level.setBlock(shaded.m_7494_(), TRELLIS.m_49966_().m_61124_(TRELLIS_AGE, 2));
        level.setBlock(hops, HOPS.m_49966_().m_61124_(SweetBerryBushBlock.AGE, 2));
        EntityMaid maid = new EntityMaid(level);
        maid.m_6034_(0.5, 64, 0.5);
        maid.setTask(new ResourceLocation("touhou_little_maid", "farm"));
        level.m_7967_(maid);

        game.tick(100);
        assertTrue(level.m_8055_(ripe).m_60795_(), "the ripe grape under a ripe trellis is broken");
        assertEquals(TRELLIS, level.m_8055_(ripe.m_7494_()).m_60734_());
        assertEquals(GRAPE, level.m_8055_(shaded).m_60734_(), "an unripe trellis keeps the grape");
        assertEquals(1, level.m_8055_(hops).m_61143_(SweetBerryBushBlock.AGE), "hops count as ripe from age 2 and are used, not broken");
        assertTrue(maid.getMaidInv().getStackInSlot(0).m_150930_(Items.SWEET_BERRIES), "the yield went to the maid");
    }
}
