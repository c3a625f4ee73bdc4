/*
 * Boots an integrated game with test blocks registered under the ids that the special handlers
 * check, sets them around a maid on the farm task, and after ticking checks what she broke, used
 * or left. The second half fills her inventory and both hands, then checks that a yield that
 * cannot fit ends up as item entities on the ground.
 */
package cn.pellenia.berryharvest;

import static org.junit.jupiter.api.Assertions.*;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import host.IntegratedGame;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TLM's farm task calls the handlers that the start registered for the blocks with their ids. */
class FarmTaskHandlersTest {
    /**
     * Both properties are named age but have different ranges, 0..5 for the crop and 0..3 for the
     * trellis, so each block must be read with its own property.
     */
    static final IntegerProperty CROP_AGE = IntegerProperty.create("age", 0, 5), TRELLIS_AGE = IntegerProperty.create("age", 0, 3);
    /**
     * HOPS is a plain sweet berry bush class, so its age is SweetBerryBushBlock.AGE with range
     * 0..3.
     */
    static final Block GRAPE = aged(CROP_AGE), TRELLIS = aged(TRELLIS_AGE), HOPS = new SweetBerryBushBlock(Block.Properties.of());
    /** A ready crop that hands its berries to the player who uses it and is gone. */
    static final Block READY = new Block(Block.Properties.of()) {
        @Override
        public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            // Each use gives three berries, and the final assertion expects exactly these three on
            // the ground once the maid has no room for them.
            player.m_150109_().m_6836_(9, new ItemStack(Items.SWEET_BERRIES, 3));
            level.setBlock(pos, Blocks.f_50016_.m_49966_());
            return InteractionResult.SUCCESS;
        }
    };

    /**
     * Each call makes a new anonymous block whose state holds only the given age property.
     */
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
    void farmTaskBreaksGrapesUnderRipeTrellisAndPicksHopsThroughAFakePlayerDroppingWhatDoesNotFit() {
        IntegratedGame game = IntegratedGame.create(dir);
        // Blocks are registered before start, so the setup pass over the block registry sees them
        // and matches them by these ids.
        game.registerBlock(new ResourceLocation("kaleidoscope_tavern", "grape_crop"), GRAPE);
        game.registerBlock(new ResourceLocation("kaleidoscope_tavern", "grapevine_trellis"), TRELLIS);
        game.registerBlock(new ResourceLocation("brewery", "hops_crop"), HOPS);
        game.registerBlock(new ResourceLocation("terramity", "berry_ready"), READY);
        game.start();
        ServerLevel level = game.level();
        // A 9 by 9 grass floor at y 63 gives every crop at y 64 something to stand on.
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.m_49966_());
        // All three crops sit one block from the maid, who spawns at 0.5, 64, 0.5.
        BlockPos ripe = new BlockPos(1, 64, 0), shaded = new BlockPos(-1, 64, 0), hops = new BlockPos(0, 64, 1);
        level.setBlock(ripe, GRAPE.m_49966_().m_61124_(CROP_AGE, 5));
        // The ripe grape gets a trellis at age 3, the top of its range, while the shaded grape
        // gets one at age 2, so only the trellis differs between the two.
        level.setBlock(ripe.m_7494_(), TRELLIS.m_49966_().m_61124_(TRELLIS_AGE, 3));
        level.setBlock(shaded, GRAPE.m_49966_().m_61124_(CROP_AGE, 5));
        level.setBlock(shaded.m_7494_(), TRELLIS.m_49966_().m_61124_(TRELLIS_AGE, 2));
        // Age 2 is one below the bush maximum of 3, so this checks that hops count as ripe earlier
        // than the full range.
        level.setBlock(hops, HOPS.m_49966_().m_61124_(SweetBerryBushBlock.AGE, 2));
        EntityMaid maid = new EntityMaid(level);
        maid.m_6034_(0.5, 64, 0.5);
        maid.setTask(new ResourceLocation("touhou_little_maid", "farm"));
        level.m_7967_(maid);

        game.tick(100);
        assertTrue(level.m_8055_(ripe).m_60795_(), "the ripe grape under a ripe trellis is broken");
        assertEquals(TRELLIS, level.m_8055_(ripe.m_7494_()).m_60734_());
        assertEquals(GRAPE, level.m_8055_(shaded).m_60734_(), "an unripe trellis keeps the grape");
        // Using the hops lowers the age from 2 to 1 instead of removing the block.
        assertEquals(1, level.m_8055_(hops).m_61143_(SweetBerryBushBlock.AGE), "hops count as ripe from age 2 and are used, not broken");
        assertTrue(maid.getMaidInv().getStackInSlot(0).m_150930_(Items.SWEET_BERRIES), "the yield went to the maid");

        // Every slot and both hands hold a full stack of 64 wheat, so the next yield cannot be
        // stored anywhere.
        for (int slot = 0; slot < maid.getMaidInv().getSlots(); slot++) maid.getMaidInv().setStackInSlot(slot, new ItemStack(Items.WHEAT, 64));
        for (InteractionHand hand : InteractionHand.values()) maid.m_21008_(hand, new ItemStack(Items.WHEAT, 64));
        BlockPos ready = new BlockPos(0, 64, -1);
        level.setBlock(ready, READY.m_49966_());
        game.tick(40);
        assertTrue(level.m_8055_(ready).m_60795_());
        // Sums the berry counts of item entities within 2 blocks of the ready crop; 3 means the
        // whole yield was dropped.
        assertEquals(3, level.m_45976_(ItemEntity.class, new AABB(ready).m_82400_(2)).stream()
                .filter(item -> item.m_32055_().m_150930_(Items.SWEET_BERRIES)).mapToInt(item -> item.m_32055_().m_41613_()).sum(),
                "berries that did not fit her full inventory lie on the ground");
    }
}
