/*
 * Drives the crop binder's client screens in one integrated game that holds 55 data-pack rules, a
 * player with the binder and a nearby maid. The tests open the rule list by sneak-using the binder
 * or by sneak-interacting the maid, then page and scroll it. They approve a pending candidate and
 * delete a learned rule, each through a confirm dialog, and check the binder item's stack size,
 * tooltip and creative tab. The approve/delete test builds its own state in order: bind, pick by
 * hand, approve, then delete on page 2.
 */
package cn.pellenia.berryharvest.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.pellenia.berryharvest.item.ModItems;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.IntegratedGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CropBinderScreenTest {
    /** A bush that gives berries when a ripe one is clicked, then grows again from age 1. */
    static final class AppleBush extends Block {
        static final IntegerProperty AGE = IntegerProperty.create("age", 0, 3);

        AppleBush() {
            super(Block.Properties.of());
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(AGE);
        }

        @Override
        public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            // Below age 3 the bush passes. A ripe bush drops one berry and drops back to age 1.
            if (state.m_61143_(AGE) < 3) return InteractionResult.PASS;
            Block.popResource(level, pos, new ItemStack(Items.SWEET_BERRIES));
            level.setBlock(pos, state.m_61124_(AGE, 1));
            return InteractionResult.SUCCESS;
        }
    }

    @TempDir
    static Path dir;
    static IntegratedGame game;
    static Minecraft client;
    static ServerPlayer player;
    static EntityMaid maid;
    /**
     * The same block class is reused in CropSetupScreenTest under another id.
     */
    static final AppleBush BUSH = new AppleBush();

    @BeforeAll
    static void start() throws Exception {
        game = IntegratedGame.create(dir);
        game.registerBlock(new ResourceLocation("testmod", "apple_bush"), BUSH);
        // 55 data-pack rules: with one pending candidate the list needs a second page.
        String rules = IntStream.range(0, 55).mapToObj(i -> "{\"id\": \"plant_" + i + "\", \"blocks\": [\"testmod:plant_" + i + "\"]}")
                .collect(Collectors.joining(",", "{\"rules\": [", "]}"));
        Path file = dir.resolve("pack/data/testmod/maid_harvest/plants.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, rules);
        game.addDataPack(dir.resolve("pack"));
        game.start();
        // The player is added with permission level 2 and stands at the origin. The maid is placed
        // 3 blocks south.
        player = game.addPlayer("Dev", 2);
        player.m_6034_(0.5, 64, 0.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CROP_BINDER.get()));
        maid = new EntityMaid(game.level());
        maid.m_6034_(0.5, 64, 3.5);
        game.level().m_7967_(maid);
        client = game.client();
    }

    /** Clicks the action square (approve 37, delete 13 px left of the list's right edge) of the row drawn at rowTop, then Yes. */
    static void confirmRowAction(Screen binder, int rowTop, int fromRight) {
        game.tick(5);
        // The click lands at the screen width minus 12 minus fromRight, and 17 px below the row
        // top. On a 320 px screen, approve is clicked at x 271 and delete at x 295.
        assertTrue(binder.m_6375_(binder.f_96543_ - 12 - fromRight, rowTop + 17, 0));
        // The action opens a confirm dialog. Pressing Yes must return to the same list screen.
        assertInstanceOf(GardenConfirmScreen.class, client.f_91080_).clickButton("Yes");
        assertEquals(binder, client.f_91080_);
    }

    @Test
    void sneakUseOrAMaidOpensTheListAndItsFirstPage() {
        game.tick(5);
        client.sneak(true);
        client.useItem();
        Screen binder = assertInstanceOf(CropBinderScreen.class, client.f_91080_);
        List<String> drawn = binder.render(0, 0);
        // Fifty rows fit on a page, so 55 rules need two pages.
        assertTrue(drawn.contains("Page 1 of 2"), drawn.toString());
        assertTrue(drawn.contains("testmod:plant_0"));
        // Scrolling far down reaches the end of page 1, which stops at plant_49. plant_50 starts
        // page 2.
        binder.m_6050_(0, 0, -1000);
        drawn = binder.render(0, 0);
        assertTrue(drawn.contains("testmod:plant_49"));
        assertFalse(drawn.contains("testmod:plant_50"));
        client.m_91152_(null);
        // Sneak-interacting a maid with the binder opens the same list.
        assertTrue(client.interact(maid));
        assertInstanceOf(CropBinderScreen.class, client.f_91080_);
        client.m_91152_(null);
    }

    @Test
    void approveAndDeleteGoThroughTheConfirmDialogAcrossPages() throws Exception {
        BlockPos pos = new BlockPos(2, 64, 0);
        game.level().setBlock(pos, BUSH.m_49966_().m_61124_(AppleBush.AGE, 3));
        // Bind the bush, leave the setup screen the binding opens, then pick its berries by hand.
        client.sneak(true);
        client.lookAt(pos);
        // The sneak middle-click binds the bush and opens the setup screen. Cancel leaves it
        // without saving a rule.
        client.middleClick();
        client.f_91080_.clickButton("Cancel");
        client.sneak(false);
        // A server-side use of the binder on the ripe bush picks its berries by hand. After this,
        // the list shows a pending right-click row.
        player.f_8941_.m_7179_(player, game.level(), player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        game.tick(1);

        game.tick(5);
        client.sneak(true);
        client.useItem();
        Screen binder = assertInstanceOf(CropBinderScreen.class, client.f_91080_);
        assertTrue(binder.render(0, 0).contains("Pending \u00b7 Right click"));
        // The pending row is the first row, drawn at y 76. The approve click writes the bush into
        // learned.json.
        confirmRowAction(binder, 76, 37);
        Path learned = dir.resolve("config/tlm_berry_harvest_compat/learned.json");
        assertTrue(Files.readString(learned).contains("testmod:apple_bush"));
        assertFalse(binder.render(0, 0).contains("Pending \u00b7 Right click"));

        // The learned rule comes after the 55 data-pack rules: sixth row of page 2.
        game.tick(5);
        binder.clickButton(">");
        assertTrue(binder.render(0, 0).contains("Page 2 of 2"));
        // Rows start at y 76, 42 px each; scrolled to the end (96 px), the sixth row is drawn at 190.
        binder.m_6050_(0, 0, -10);
        assertTrue(binder.render(0, 0).contains("Learned \u00b7 Right click"));
        confirmRowAction(binder, 190, 13);
        // Deleting removes the bush from learned.json, and the last chat line is the rule-removed
        // message.
        assertFalse(Files.readString(learned).contains("testmod:apple_bush"));
        assertEquals(Component.m_237115_("message.tlm_berry_harvest_compat.rule_removed").getString(),
                player.messages().get(player.messages().size() - 1).getString());
    }

    @Test
    void binderStacksToOneWithThreeTooltipLinesInTheToolsTab() {
        ItemStack binder = new ItemStack(ModItems.CROP_BINDER.get());
        // The binder stacks to one.
        assertEquals(1, binder.m_41741_());
        // The name line plus three usage lines, in this order.
        assertEquals(List.of("Crop Binder", "Teaches maids to harvest crops.", "Sneak and middle click a crop to bind it.",
                        "Sneak and use to list the harvest rules."),
                binder.m_41651_(player, TooltipFlag.NORMAL).stream().map(Component::getString).toList());
        assertTrue(game.creativeTab(CreativeModeTabs.f_256869_).contains(ModItems.CROP_BINDER.get()));
    }
}
