/*
 * Runs maids on the farm task in one shared integrated game and checks harvesting for data-pack
 * rule blocks, vanilla wheat, sugar cane, a tool-gated rule and a block planned only by a
 * registered adapter. The planter blocks are registered and the rule files written before start,
 * so every rule is loaded with the game. Each test places its maid at its own x (0, 100, 200, 300,
 * 400) on a fresh grass floor and removes her at the end, so no test's maid reaches another test's
 * blocks. Progress is measured from outside: the planter's berries flag, block states, chat hints
 * and item counts in her inventory.
 */
package cn.pellenia.berryharvest;

import static org.junit.jupiter.api.Assertions.*;

import cn.pellenia.berryharvest.api.HarvestAdapters;
import cn.pellenia.berryharvest.rule.HarvestAction;
import cn.pellenia.berryharvest.rule.HarvestPlan;
import cn.pellenia.berryharvest.rule.HarvestRule;
import cn.pellenia.berryharvest.rule.MaturityCheck;
import cn.pellenia.berryharvest.api.HarvestAdapter;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import host.IntegratedGame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Maids on the farm task harvesting through the fallback ticker (blocks TLM's farm task has no handler for). */
class MaidHarvestTest {
    /** A planter box that gives two berries when used while it has berries. */
    static class Planter extends Block {
        /**
         * The planter rules' state maturity check matches this flag against "true", and a harvest
         * turns it off.
         */
        static final BooleanProperty BERRIES = BooleanProperty.create("berries");

        Planter() {
            super(Block.Properties.of().strength(1));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BERRIES);
        }

        @Override
        public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            // A planter without berries passes, so using it changes nothing and drops nothing.
            if (!state.m_61143_(BERRIES)) return InteractionResult.PASS;
            // Two berries per harvest, so the tests expect 2 in her inventory after one harvest
            // and 4 after two.
            popResource(level, pos, new ItemStack(Items.SWEET_BERRIES, 2));
            level.setBlock(pos, state.m_61124_(BERRIES, false));
            return InteractionResult.SUCCESS;
        }
    }

    /**
     * Three instances of one class, so each can hold its own registry id. test:planter has a plain
     * rule with a cooldown, test:shear_planter needs shears, and test:adapted_planter has no rule
     * and is planned only by the adapter one test registers.
     */
    static final Planter PLANTER = new Planter(), SHEAR_PLANTER = new Planter(), ADAPTED = new Planter();
    @TempDir
    static Path dir;
    static IntegratedGame game;
    static ServerLevel level;
    static ServerPlayer owner;

    @BeforeAll
    static void start() throws Exception {
        game = IntegratedGame.create(dir);
        game.registerBlock(new ResourceLocation("test", "planter"), PLANTER);
        game.registerBlock(new ResourceLocation("test", "shear_planter"), SHEAR_PLANTER);
        game.registerBlock(new ResourceLocation("test", "adapted_planter"), ADAPTED);
        // planter.json holds a single rule object with a 200-tick cooldown, while shears.json
        // wraps its rule in a "rules" array. Both file shapes are loaded from the same data-pack
        // folder.
        Path rules = Files.createDirectories(dir.resolve("pack/data/test/maid_harvest"));
        Files.writeString(rules.resolve("planter.json"), """
                {"id": "planter", "blocks": ["test:planter"], "cooldown": 200,
                 "maturity": {"type": "state", "properties": {"berries": "true"}}}""");
        Files.writeString(rules.resolve("shears.json"), """
                {"rules": [{"id": "shear_planter", "blocks": ["test:shear_planter"], "tool": "minecraft:shears",
                 "maturity": {"type": "state", "properties": {"berries": "true"}}}]}""");
        game.addDataPack(dir.resolve("pack"));
        game.start();
        level = game.level();
        owner = game.addPlayer("Owner", 0);
    }

    /** A maid of the owner on the farm task at x, 64, z, kept within 12 blocks, on a grass floor. */
    static EntityMaid maid(int x, int z) {
        // The 25 by 25 grass floor at y 63 gives her ground to walk on, and planters placed at y
        // 64 stand on it.
        for (int dx = -12; dx <= 12; dx++)
            for (int dz = -12; dz <= 12; dz++) level.setBlock(new BlockPos(x + dx, 63, z + dz), Blocks.GRASS_BLOCK.m_49966_());
        EntityMaid maid = new EntityMaid(level);
        maid.m_6034_(x + 0.5, 64, z + 0.5);
        maid.setOwner(owner);
        maid.setTask(new ResourceLocation("touhou_little_maid", "farm"));
        // Her home is the spawn spot with a 12-block radius, which covers the far planter 9 blocks
        // away in the first test.
        maid.m_21446_(new BlockPos(x, 64, z), 12);
        level.m_7967_(maid);
        return maid;
    }

    static void planter(Planter block, BlockPos pos, boolean berries) {
        level.setBlock(pos, block.m_49966_().m_61124_(Planter.BERRIES, berries));
    }

    static boolean berries(BlockPos pos) {
        return level.m_8055_(pos).m_61143_(Planter.BERRIES);
    }

    static int count(EntityMaid maid, Item item) {
        int n = 0;
        // Sums stack sizes over every slot, so berries split across slots still add up.
        for (int i = 0; i < maid.getMaidInv().getSlots(); i++)
            if (maid.getMaidInv().getStackInSlot(i).m_41720_() == item) n += maid.getMaidInv().getStackInSlot(i).m_41613_();
        return n;
    }

    @Test
    void harvestsNearThenWalksToFarLeavesUnripeAndWaitsOutTheCooldown() {
        EntityMaid maid = maid(0, 0);
        // Near is 2 blocks east, far is 9 blocks south and out of reach from her start, and unripe
        // is 2 blocks west with no berries.
        BlockPos near = new BlockPos(2, 64, 0), far = new BlockPos(0, 64, 9), unripe = new BlockPos(-2, 64, 0);
        planter(PLANTER, near, true);
        planter(PLANTER, far, true);
        planter(PLANTER, unripe, false);
        // Twenty ticks are enough for the near planter only. The far one still has berries and the
        // unripe one is left alone.
        game.tick(20);
        assertFalse(berries(near));
        assertTrue(berries(far));
        assertEquals(2, count(maid, Items.SWEET_BERRIES));
        // Refilling the near planter right away puts it under its 200-tick cooldown, so her next
        // target must be the far one.
        planter(PLANTER, near, true);
        // Ticks one at a time, up to 150 ticks, and stops as soon as the far planter is emptied.
        for (int i = 0; i < 150 && berries(far); i++) game.tick(1);
        assertFalse(berries(far));
        // 20.25 is 4.5 squared. The squared distance from her eyes to the far block's centre shows
        // she came within 4.5 blocks.
        assertTrue(maid.m_146892_().m_82557_(Vec3.m_82512_(far)) <= 20.25, "she walked within reach");
        assertEquals(4, count(maid, Items.SWEET_BERRIES));
        assertTrue(berries(near), "the rule's 200-tick cooldown holds the near planter");
        // Fewer than 200 ticks had passed since the near harvest, so 200 more ticks end the
        // cooldown and she empties it again.
        game.tick(200);
        assertFalse(berries(near));
        level.removeEntity(maid);
    }

    @Test
    void breaksRipeWheatAndReplantsASeedFromHerInventory() {
        EntityMaid maid = maid(100, 0);
        // Slot 0 holds the seed she replants with. Without it the broken wheat would not be set
        // back to age 0.
        maid.getMaidInv().setStackInSlot(0, new ItemStack(Items.WHEAT_SEEDS));
        BlockPos wheat = new BlockPos(101, 64, 1), young = new BlockPos(99, 64, 1);
        level.setBlock(wheat.m_7495_(), Blocks.FARMLAND.m_49966_());
        level.setBlock(young.m_7495_(), Blocks.FARMLAND.m_49966_());
        // Only age 7 counts as ripe here. The age-6 wheat must stay untouched at 6.
        level.setBlock(wheat, Blocks.WHEAT.m_49966_().m_61124_(CropBlock.AGE, 7));
        level.setBlock(young, Blocks.WHEAT.m_49966_().m_61124_(CropBlock.AGE, 6));
        game.tick(40);
        assertEquals(Blocks.WHEAT.m_49966_(), level.m_8055_(wheat), "broken and replanted at age 0");
        assertEquals(6, level.m_8055_(young).m_61143_(CropBlock.AGE));
        // One wheat item in her inventory after breaking one ripe crop.
        assertEquals(1, count(maid, Items.WHEAT));
        level.removeEntity(maid);
    }

    @Test
    void cutsASugarCaneColumnFromTheTopAndKeepsItsBase() {
        EntityMaid maid = maid(400, 0);
        // A column of three cane blocks from y 64 to 66.
        for (int y = 64; y <= 66; y++) level.setBlock(new BlockPos(401, y, 0), Blocks.SUGAR_CANE.m_49966_());
        game.tick(120);
        assertEquals(Blocks.SUGAR_CANE, level.m_8055_(new BlockPos(401, 64, 0)).m_60734_());
        assertTrue(level.m_8055_(new BlockPos(401, 65, 0)).m_60795_());
        // The base stays at y 64, y 65 is air, and two cane items came in. So both blocks above
        // the base were cut, while the base is kept to regrow.
        assertEquals(2, count(maid, Blocks.SUGAR_CANE.m_5456_()));
        level.removeEntity(maid);
    }

    @Test
    void lendsTheRuleToolAndHintsTheOwnerOncePerCooldownWithoutIt() {
        EntityMaid maid = maid(200, 0);
        // The shears sit in slot 3, not her hand. The rule's tool is lent from there and must be
        // back in slot 3 after the harvest.
        maid.getMaidInv().setStackInSlot(3, new ItemStack(Items.SHEARS));
        BlockPos pos = new BlockPos(202, 64, 0);
        planter(SHEAR_PLANTER, pos, true);
        game.tick(20);
        assertFalse(berries(pos));
        assertEquals(Items.SHEARS, maid.getMaidInv().getStackInSlot(3).m_41720_(), "the shears are back in their slot");
        assertEquals(2, count(maid, Items.SWEET_BERRIES));

        // With no shears anywhere, the ripe planter stays full and she hints instead.
        maid.getMaidInv().setStackInSlot(3, ItemStack.f_41583_);
        planter(SHEAR_PLANTER, pos, true);
        // After 500 ticks exactly one hint has arrived. After 200 more, the 600-tick hint cooldown
        // has passed and a second has come.
        game.tick(500);
        assertTrue(berries(pos));
        assertEquals(1, hints(), "one hint within the 600-tick cooldown");
        game.tick(200);
        assertEquals(2, hints());
        level.removeEntity(maid);
    }

    static long hints() {
        // The hint names the block by its translation key, so only hints about the shear planter
        // are counted.
        return owner.messages().stream().filter(m -> m.getString().startsWith("Maid is waiting at block.test.shear_planter: she needs")).count();
    }

    @Test
    void plansABlockWithNoRuleThroughARegisteredAdapter() {
        // The adapter claims only the ADAPTED block.
        HarvestAdapters.register(new ResourceLocation("test", "adapter"), new HarvestAdapter() {
            public boolean supports(Block block) {
                return block == ADAPTED;
            }

            // It returns null when there are no berries, so an empty planter gets no plan. A ripe
            // one gets a plan that passes the same position and state twice, with a right-click
            // rule whose maturity check always passes.
            public HarvestPlan plan(Level world, BlockPos pos, BlockState state) {
                return state.m_61143_(Planter.BERRIES) ? new HarvestPlan(pos, state, pos, state, new HarvestRule("adapted",
                        List.of("test:adapted_planter"), MaturityCheck.always(), HarvestAction.RIGHT_CLICK, null)) : null;
            }
        });
        EntityMaid maid = maid(300, 0);
        BlockPos pos = new BlockPos(302, 64, 0);
        planter(ADAPTED, pos, true);
        game.tick(20);
        assertFalse(berries(pos));
        assertEquals(2, count(maid, Items.SWEET_BERRIES));
        level.removeEntity(maid);
    }
}
