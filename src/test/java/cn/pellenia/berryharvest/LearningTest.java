/*
 * Shares one integrated game across all tests. It is started once in start with the test plants, a
 * vine, nine extra plants, an owner, a guest and a wide grass floor, and the tests show that the
 * guest cannot run the approve or reload commands. Each test works at its own x column so that
 * crops, maids and bindings from other tests stay out of reach, and because chat keeps piling up
 * the checks use contains, endsWith or the last message. The helpers place a ripe crop with an
 * idle maid, bind it through the client's sneak and middle click, use blocks on the server, press
 * chat buttons by running their click commands and read rules back from learned.json.
 */
package cn.pellenia.berryharvest;

import static org.junit.jupiter.api.Assertions.*;

import cn.pellenia.berryharvest.item.ModItems;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.IntegratedGame;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Learning by demonstration, binding, the probe and the /tlmharvest commands, driven as players do. */
class LearningTest {
    /**
     * Picks what a Plant does when used or broken.
     */
    enum Kind { STRIP, ROOTED, BARREN, POCKET }

    /** A modded plant (age 0..3). Used ripe, STRIP drops a berry and POCKET hands one over, both back to age 0;
     *  BARREN ignores clicks; ROOTED broken ripe drops a berry and stays at age 0. */
    static class Plant extends BushBlock {
        /**
         * One property shared by every Plant; area uses its presence to place a block at age 3.
         */
        static final IntegerProperty AGE = IntegerProperty.create("age", 0, 3);
        final Kind kind;
        Plant(Kind kind) { super(Block.Properties.of()); this.kind = kind; }
        @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(AGE); }
        /**
         * Below age 3, or for BARREN, the use passes and the state stays as it is.
         */
        @Override public InteractionResult use(BlockState s, Level level, BlockPos pos, Player p, InteractionHand h, BlockHitResult hit) {
            if (s.m_61143_(AGE) < 3 || kind == Kind.BARREN) return InteractionResult.PASS;
            if (kind == Kind.POCKET) p.m_150109_().m_6836_(9, new ItemStack(Items.SWEET_BERRIES));
            else popResource(level, pos, new ItemStack(Items.SWEET_BERRIES));
            level.setBlock(pos, s.m_61124_(AGE, 0));
            return InteractionResult.SUCCESS;
        }
        /**
         * Only a ripe plant drops anything: one berry at age 3 and nothing below that.
         */
        @Override public java.util.List<ItemStack> getDrops(BlockState s, Level l, BlockPos p, BlockEntity be, ItemStack tool) {
            return s.m_61143_(AGE) == 3 ? java.util.List.of(new ItemStack(Items.SWEET_BERRIES)) : java.util.List.of();
        }
        @Override public void playerDestroy(Level level, Player p, BlockPos pos, BlockState s, BlockEntity be, ItemStack tool) {
            // The normal destroy runs first so the berry drops, and only then does ROOTED refill
            // the spot.
            super.playerDestroy(level, p, pos, s, be, tool);
            if (kind == Kind.ROOTED) level.setBlock(pos, m_49966_());
        }
    }

    /** A parent vine that grows a ripe fruit on its east side; like a stem, it posts the grow event at its own position. */
    static class Vine extends BushBlock {
        Vine() { super(Block.Properties.of()); }
        /**
         * Every random tick places a ripe FRUIT on the east side and posts the grow event for the
         * vine's own position, not the fruit's; the regrowth test calls this directly.
         */
        @Override public void randomTick(BlockState s, ServerLevel level, BlockPos pos, RandomSource r) {
            BlockState fruit = FRUIT.m_49966_().m_61124_(Plant.AGE, 3);
            level.setBlock(pos.m_121945_(Direction.EAST), fruit);
            MinecraftForge.EVENT_BUS.post(new BlockEvent.CropGrowEvent.Post(level, pos, s, level.m_8055_(pos)));
        }
    }

    /**
     * Each id gets its own instance, so the rules and candidates learned for one block cannot
     * match another.
     */
    static final Plant BUSH = new Plant(Kind.STRIP), BERRY = new Plant(Kind.STRIP), WILD = new Plant(Kind.STRIP),
            ROOTED = new Plant(Kind.ROOTED), FRUIT = new Plant(Kind.STRIP), BARREN = new Plant(Kind.BARREN),
            POCKET = new Plant(Kind.POCKET);
    /**
     * Filled in start with nine ROOTED plants for the candidate limit test.
     */
    static final Plant[] MANY = new Plant[9];
    static final Vine VINE = new Vine();
    static final ResourceLocation FARM = new ResourceLocation("touhou_little_maid", "farm");
    @TempDir static Path dir;
    static IntegratedGame game;
    static ServerPlayer owner, guest;

    @BeforeAll
    static void start() {
        game = IntegratedGame.create(dir);
        // Map.of iterates in no fixed order, which does not matter here because each block gets
        // its own id.
        for (var e : java.util.Map.of("bush", BUSH, "berry", BERRY, "wild", WILD, "rooted", ROOTED, "fruit", FRUIT,
                "barren", BARREN, "pocket", POCKET, "vine", VINE).entrySet())
            game.registerBlock(new ResourceLocation("test", e.getKey()), e.getValue());
        // The assignment inside the call fills MANY while registering, so its entries stay null
        // until start runs.
        for (int i = 0; i < MANY.length; i++) game.registerBlock(new ResourceLocation("test", "many" + i), MANY[i] = new Plant(Kind.ROOTED));
        game.start();
        owner = game.addPlayer("Alice", 2);
        guest = game.addPlayer("Bob", 0);
        // The floor spans x from -8 to 500 and z from -8 to 8 at y 63, which covers every test
        // column up to the maid at 483.5.
        for (int x = -8; x <= 500; x++) for (int z = -8; z <= 8; z++) game.level().setBlock(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.m_49966_());
    }

    /** A fresh spot at x: the owner stands south of it, an idle maid of hers east of it; returns the crop position. */
    static BlockPos area(int x, Block block) {
        BlockPos pos = new BlockPos(x, 64, 0);
        // Blocks with the Plant age are placed ripe at age 3; others, such as wheat or air, go in
        // unchanged and the tests set them up themselves.
        game.level().setBlock(pos, block.m_49966_().m_61138_(Plant.AGE) ? block.m_49966_().m_61124_(Plant.AGE, 3) : block.m_49966_());
        owner.m_6034_(x + 0.5, 64, -2.5);
        // Replaces whatever the owner still held from an earlier test.
        owner.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        EntityMaid maid = new EntityMaid(game.level());
        maid.setOwner(owner);
        // The maid stands at x plus 3.5 and z 2.5, and the owner at z -2.5, both a few blocks from
        // the crop.
        maid.m_6034_(x + 3.5, 64, 2.5);
        maid.m_21446_(pos, 5);
        game.level().m_7967_(maid);
        return pos;
    }

    /** Sneak + middle click with the binder in hand, as the client does; the crop setup screen is closed again. */
    static void bind(BlockPos pos) {
        game.tick(5);
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CROP_BINDER.get()));
        game.client().lookAt(pos);
        game.client().sneak(true);
        // Fails the test when the client did not handle the middle click.
        assertTrue(game.client().middleClick());
        game.client().sneak(false);
        game.client().m_91152_(null);
    }

    static void click(ServerPlayer p, BlockPos pos) {
        // Uses the held item on pos from above through the server's item-on-block path, without
        // going through the client.
        p.f_8941_.m_7179_(p, p.m_284548_(), p.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    static String chat(ServerPlayer p) {
        // All messages are joined with newlines, so one check can match several consecutive lines
        // with contains.
        return String.join("\n", p.messages().stream().map(Component::getString).toList());
    }

    /** Clicks the last chat button with this label, which runs its command as the player. */
    static int button(ServerPlayer p, String label) {
        // Walks back from the newest message, so when a label appears several times the latest
        // button is pressed; the command's result is returned.
        for (int i = p.messages().size() - 1; i >= 0; i--)
            if (p.messages().get(i) instanceof MutableComponent c && c.getString().equals(label))
                return game.command(game.source(p), c.m_7383_().clickEvent().value());
        return fail("no button " + label);
    }

    static JsonObject learned(String id) throws Exception {
        // Reads the learned rules file from the temp game folder on each call; null means no rule
        // with that id, which includes a rule still waiting for approval.
        for (var rule : JsonParser.parseString(Files.readString(dir.resolve("config/tlm_berry_harvest_compat/learned.json")))
                .getAsJsonObject().getAsJsonArray("rules"))
            if (rule.getAsJsonObject().get("id").getAsString().equals(id)) return rule.getAsJsonObject();
        return null;
    }

    /**
     * An unbound use of a ripe modded bush is learned immediately, and the maid then harvests the
     * bush with that rule.
     */
    @Test
    void unboundClickOnARipeModdedBushIsLearnedAtOnceAndTheMaidHarvestsIt() throws Exception {
        BlockPos pos = area(0, BUSH);
        click(owner, pos);
        game.tick(1);
        assertTrue(chat(owner).endsWith("Learned how to harvest block.test.bush."), chat(owner));
        // The maturity is the state at the time of the click: age 3.
        assertEquals("{\"age\":\"3\"}", learned("learned_test_bush").getAsJsonObject("maturity").get("properties").toString());
        // The lesson click left the bush at age 0, so it is made ripe again for the maid.
        game.level().setBlock(pos, BUSH.m_49966_().m_61124_(Plant.AGE, 3));
        EntityMaid maid = game.level().m_45976_(EntityMaid.class, new AABB(pos).m_82400_(5)).get(0);
        maid.setTask(FARM);
        game.tick(60);
        // After 60 ticks the maid has used the bush, which is back at age 0, and she holds the
        // berries in her first slot.
        assertEquals(0, game.level().m_8055_(pos).m_61143_(Plant.AGE));
        assertEquals(Items.SWEET_BERRIES, maid.getMaidInv().getStackInSlot(0).m_41720_());
    }

    /**
     * Breaking a bound block stages a rule that stays out of learned.json until the owner approves
     * it through the chat button.
     */
    @Test
    void boundBreakStagesACandidateThatOnlyAManagerCanApprove() throws Exception {
        BlockPos pos = area(50, ROOTED);
        bind(pos);
        assertTrue(chat(owner).contains("Bound block.test.rooted. Harvest it now to teach your maid."), chat(owner));
        // The client renders exactly one outline: the bound block's box grown by 0.002 on each
        // side.
        assertEquals(java.util.List.of(new AABB(pos).m_82400_(0.002).toString()), game.client().renderLevel().stream().map(Object::toString).toList());
        // The owner breaks the bound block on the server.
        owner.f_8941_.m_9280_(pos);
        game.tick(1);
        assertTrue(chat(owner).contains("Watching how you harvest block.test.rooted...\nNew rule for test:rooted waits for approval.\n[Approve]"), chat(owner));
        assertNull(learned("learned_test_rooted"));
        String approve = ((MutableComponent) owner.messages().get(owner.messages().size() - 1)).m_7383_().clickEvent().value();
        // When the guest runs the same approve command, it returns 0 and she gets an unknown
        // command reply.
        assertEquals(0, game.command(game.source(guest), approve));
        assertTrue(chat(guest).startsWith("Unknown or incomplete command"), chat(guest));
        assertEquals(1, button(owner, "[Approve]"));
        assertTrue(chat(owner).endsWith("Rule approved."));
        assertEquals("LEFT_BREAK", learned("learned_test_rooted").get("action").getAsString());
        // Approving again returns 0, because the candidate is gone after the first approval.
        assertEquals(0, game.command(game.source(owner), approve));
    }

    @Test
    void boundBreakThenSeedClickStagesAReplantRuleAndHarvestOnlyStagesOneWithout() throws Exception {
        // The block below is turned into farmland first, then the wheat is set to age 7, the top
        // of its range.
        BlockPos pos = area(100, Blocks.WHEAT);
        game.level().setBlock(pos.m_7495_(), Blocks.FARMLAND.m_49966_());
        game.level().setBlock(pos, Blocks.WHEAT.m_49966_().m_61124_(net.minecraft.world.level.block.CropBlock.AGE, 7));
        bind(pos);
        owner.f_8941_.m_9280_(pos);
        game.tick(1);
        assertTrue(chat(owner).endsWith("Now plant a seed where block.minecraft.wheat was, or choose harvest only.\n[Harvest only, no replant]"), chat(owner));
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT_SEEDS));
        // The seed is used on the farmland below from above, which gives the recorded support
        // offset 0,-1,0 and face UP.
        click(owner, pos.m_7495_());
        game.tick(1);
        assertEquals(Blocks.WHEAT, game.level().m_8055_(pos).m_60734_());
        assertEquals(1, button(owner, "[Approve]"));
        JsonObject rule = learned("learned_minecraft_wheat");
        assertEquals("minecraft:wheat_seeds", rule.get("seed").getAsString());
        assertEquals("[0,-1,0]", rule.get("plantSupport").toString());
        assertEquals("UP", rule.get("face").getAsString());
        assertTrue(rule.get("replant").getAsBoolean());

        // A second lesson on the same block ends with harvest only and replaces the rule with
        // replant false and an empty seed.
        game.level().setBlock(pos, Blocks.WHEAT.m_49966_().m_61124_(net.minecraft.world.level.block.CropBlock.AGE, 7));
        bind(pos);
        owner.f_8941_.m_9280_(pos);
        game.tick(1);
        assertEquals(1, button(owner, "[Harvest only, no replant]"));
        assertEquals(1, button(owner, "[Approve]"));
        rule = learned("learned_minecraft_wheat");
        assertFalse(rule.get("replant").getAsBoolean());
        assertEquals("", rule.get("seed").getAsString());
        // The console's harvest-only command with the argument x returns 0.
        assertEquals(0, game.command(game.console(), "tlmharvest harvestonly x"));
    }

    @Test
    void aPlantLessonFinishedByRegrowthGetsTheUnchangedNeighbourAsCondition() throws Exception {
        // The fruit is a STRIP plant, so breaking it leaves air; the vine placed west of it then
        // regrows the fruit in the same spot and finishes the lesson.
        BlockPos pos = area(150, FRUIT);
        game.level().setBlock(pos.m_121945_(Direction.WEST), VINE.m_49966_());
        bind(pos);
        owner.f_8941_.m_9280_(pos);
        game.tick(1);
        assertTrue(game.level().m_8055_(pos).m_60795_());
        game.level().randomTick(pos.m_121945_(Direction.WEST));
        assertTrue(chat(owner).contains("block.test.fruit grew back from its parent plant: harvest-only rule proposed."), chat(owner));
        assertEquals(1, button(owner, "[Approve]"));
        JsonObject condition = learned("learned_test_fruit").getAsJsonArray("conditions").get(0).getAsJsonObject();
        // The condition's offset -1,0,0 points from the fruit to the vine, and its block list
        // holds the vine's id.
        assertEquals("[-1,0,0]", condition.get("offset").toString());
        assertEquals("[\"test:vine\"]", condition.get("blocks").toString());
    }

    @Test
    void commandsReplyAsTheCodeSaysAndForgetRemovesTheLearnedRule() throws Exception {
        BlockPos pos = area(200, BERRY);
        click(owner, pos);
        game.tick(1);
        assertNotNull(learned("learned_test_berry"));
        var console = game.console();
        // Reload, list and forget reply in Chinese; the reload count is matched with a pattern
        // because it depends on the configured rules.
        assertEquals(1, game.command(console, "/tlmharvest reload"));
        assertTrue(console.messages().get(console.messages().size() - 1).getString().matches("规则已重载：\\d+ 条配置规则 \\+ 通用作物适配。"));
        assertEquals(1, game.command(console, "tlmharvest list"));
        // A list line shows the rule id, its maturity properties and its action.
        assertTrue(console.messages().get(console.messages().size() - 1).getString().contains("\nlearned_test_berry {age=3} / RIGHT_CLICK"));
        game.level().setBlock(pos, BERRY.m_49966_().m_61124_(Plant.AGE, 3));
        game.client().lookAt(pos);
        assertEquals(1, game.command(game.source(owner), "tlmharvest inspect"));
        // Inspect names the block the owner looks at, the matching rule with its action and the
        // maid's state, which here is not the farm task.
        assertTrue(chat(owner).contains("采摘检查：test:berry\n规则：learned_test_berry；右键采摘\nMaid：当前不是种植任务。"), chat(owner));
        assertEquals(1, game.command(console, "tlmharvest forget test:berry"));
        assertEquals("已删除学习规则。", console.messages().get(console.messages().size() - 1).getString());
        assertNull(learned("learned_test_berry"));
        // Forgetting a rule that was already removed returns 0 with the failure text.
        assertEquals(0, game.command(console, "tlmharvest forget test:berry"));
        assertEquals("删除失败或没有匹配规则。", console.messages().get(console.messages().size() - 1).getString());
        // The guest's reload returns 0.
        assertEquals(0, game.command(game.source(guest), "tlmharvest reload"));
    }

    @Test
    void aProbeClickThatYieldsLearnsAnAutoRuleAndThreeBarrenTriesStopIt() throws Exception {
        // Two columns 50 blocks apart, one with a plant that yields and one with a plant that
        // ignores clicks; the 60-block box around the first reaches both maids.
        BlockPos wild = area(250, WILD), barren = area(300, BARREN);
        for (EntityMaid maid : game.level().m_45976_(EntityMaid.class, new AABB(wild).m_82400_(60))) maid.setTask(FARM);
        // 1900 ticks let the maids probe both crops on their own, without any lesson.
        game.tick(1900);
        assertTrue(chat(owner).contains("Your maid learned how to harvest block.test.wild."), chat(owner));
        assertEquals("{\"age\":\"3\"}", learned("auto_test_wild").getAsJsonObject("maturity").get("properties").toString());
        game.client().lookAt(barren);
        game.command(game.source(owner), "tlmharvest inspect");
        // The barren crop's inspect text says that three empty right clicks in a row stopped the
        // tries.
        assertTrue(chat(owner).contains("Maid：空手右键连续三次无产物，已停止尝试。请绑定后示范左键或正确工具；无需补种可在聊天中选择。"), chat(owner));
    }

    @Test
    void aBindingThatRunsOutTellsThePlayer() {
        bind(area(350, BARREN));
        // 1300 ticks without a harvest let the binding run out.
        game.tick(1300);
        assertTrue(chat(owner).endsWith("The binding has expired. Bind the crop again."), chat(owner));
    }
    @Test
    void teachingHintsComeAtMostOnceEvery40Ticks() {
        BlockPos pos = area(400, BARREN);
        // Holding the binder while using a block that is not bound gives the bind hint.
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CROP_BINDER.get()));
        // The 40 ticks come first, so any hint from earlier is outside the window.
        game.tick(40);
        int before = owner.messages().size();
        click(owner, pos);
        // Three uses within 39 ticks give only one hint.
        click(owner, pos);
        game.tick(39);
        click(owner, pos);
        assertEquals("Bind the crop first: sneak and middle click it with the crop binder.", chat(owner).substring(chat(owner).lastIndexOf('\n') + 1));
        assertEquals(before + 1, owner.messages().size());
        // One more tick makes 40 since the first hint, so the next use gets a second one.
        game.tick(1);
        click(owner, pos);
        assertEquals(before + 2, owner.messages().size());
    }

    @Test
    void anOwnerKeepsOneCandidatePerBlockAndHerEightNewest() {
        java.util.List<String> approvals = new java.util.ArrayList<>();
        // Using air at x 450 only creates the maid and places the owner; the crops are set in the
        // loop below.
        area(450, Blocks.f_50016_);
        for (int i = 0; i <= MANY.length; i++) {
            // i runs from 0 to 9: steps 0..8 teach MANY[0]..MANY[8] at x 440..456, and step 9
            // teaches MANY[8] again at x 456, which gives nine distinct blocks and ten approvals.
            BlockPos pos = new BlockPos(440 + 2 * Math.min(i, 8), 64, 0);
            game.level().setBlock(pos, MANY[Math.min(i, 8)].m_49966_().m_61124_(Plant.AGE, 3));
            owner.m_6034_(pos.m_123341_() + 0.5, 64, -2.5);
            bind(pos);
            owner.f_8941_.m_9280_(pos);
            game.tick(1);
            // The last message is this lesson's Approve button, and its command is kept for later.
            approvals.add(((MutableComponent) owner.messages().get(owner.messages().size() - 1)).m_7383_().clickEvent().value());
        }
        // Approval 0 fails because nine distinct candidates push the oldest out of the newest
        // eight, and approval 8 fails because step 9 replaced it for the same block; approvals 9
        // and 1 still succeed.
        assertEquals(0, game.command(game.source(owner), approvals.get(0)));
        assertTrue(chat(owner).endsWith("The rule could not be changed."));
        assertEquals(0, game.command(game.source(owner), approvals.get(8)));
        assertEquals(1, game.command(game.source(owner), approvals.get(9)));
        assertEquals(1, game.command(game.source(owner), approvals.get(1)));
    }

    @Test
    void transitionMaturityKeepsTheRegressedGrowthValues() {
        BlockState ripe = BUSH.m_49966_().m_61124_(Plant.AGE, 3), young = BUSH.m_49966_();
        // Ripe before and young after with false keeps age 3; young before and ripe after gives
        // null with false and age 0 with true; ripe before the vine gives age 3 only with true;
        // ripe before air gives null.
        assertEquals(java.util.Map.of("age", "3"), HarvestLearningManager.transitionMaturity(ripe, young, false).expectedStates());
        assertNull(HarvestLearningManager.transitionMaturity(young, ripe, false));
        assertEquals(java.util.Map.of("age", "0"), HarvestLearningManager.transitionMaturity(young, ripe, true).expectedStates());
        assertEquals(java.util.Map.of("age", "3"), HarvestLearningManager.transitionMaturity(ripe, VINE.m_49966_(), true).expectedStates());
        assertNull(HarvestLearningManager.transitionMaturity(ripe, VINE.m_49966_(), false));
        assertNull(HarvestLearningManager.transitionMaturity(ripe, Blocks.f_50016_.m_49966_(), true));
    }

    /**
     * The first use learns POCKET from the berry it hands over; after a rebind, the same use while
     * holding berries learns nothing.
     */
    @Test
    void itemsHandedToThePlayerCountUnlessTheyAreTheHeldTool() {
        BlockPos pos = area(480, POCKET);
        click(owner, pos);
        game.tick(1);
        assertTrue(chat(owner).endsWith("Learned how to harvest block.test.pocket."), chat(owner));
        game.level().setBlock(pos, POCKET.m_49966_().m_61124_(Plant.AGE, 3));
        bind(pos);
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.SWEET_BERRIES));
        click(owner, pos);
        game.tick(1);
        // The berry did land in the inventory, but it is not counted because it matches the held
        // item.
        assertEquals(Items.SWEET_BERRIES, owner.m_150109_().m_8020_(9).m_41720_());
        assertTrue(chat(owner).endsWith("Nothing was harvested from block.test.pocket, so nothing was learned."), chat(owner));
    }
}
