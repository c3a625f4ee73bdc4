/*
 * Opens the crop setup screen by binding a ripe fruit block with the binder, then checks saving,
 * saving again, and the result lines shown when the session changes or expires. The tests share
 * one game, a player holding the binder with 8 wheat seeds in slot 1, and a maid nearby. Each test
 * binds its own block position. Saving closes the screen, writes custom_crops.yaml and sends a
 * confirmation message, and a failed save keeps the screen open with a reason line.
 */
package cn.pellenia.berryharvest.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.pellenia.berryharvest.item.ModItems;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.IntegratedGame;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CropSetupScreenTest {
    @TempDir
    static Path dir;
    static IntegratedGame game;
    static Minecraft client;
    static ServerPlayer player;
    /**
     * The bush class from CropBinderScreenTest, registered here as testmod:fruit.
     */
    static final CropBinderScreenTest.AppleBush FRUIT = new CropBinderScreenTest.AppleBush();

    @BeforeAll
    static void start() {
        game = IntegratedGame.create(dir);
        game.registerBlock(new ResourceLocation("testmod", "fruit"), FRUIT);
        game.start();
        player = game.addPlayer("Dev", 0);
        player.m_6034_(0.5, 64, 0.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CROP_BINDER.get()));
        // The wheat seeds in inventory slot 1 are the seed the setup later saves as
        // minecraft:wheat_seeds.
        player.m_150109_().m_6836_(1, new ItemStack(Items.WHEAT_SEEDS, 8));
        EntityMaid maid = new EntityMaid(game.level());
        maid.m_6034_(0.5, 64, 3.5);
        game.level().m_7967_(maid);
        client = game.client();
    }

    /** Places a ripe fruit at pos, then the player sneaks and middle-clicks it with the binder. */
    static Screen openSetup(BlockPos pos) {
        // The block is placed at age 3 before binding, so the sampled state is a ripe one.
        game.level().setBlock(pos, FRUIT.m_49966_().m_61124_(CropBinderScreenTest.AppleBush.AGE, 3));
        game.tick(5);
        client.sneak(true);
        client.lookAt(pos);
        // The middle-click must be handled, and the setup screen must be what opens.
        assertTrue(client.middleClick());
        return assertInstanceOf(CropSetupScreen.class, client.f_91080_);
    }

    @Test
    void bindingOpensTheSetupAndSavingWritesTheCustomRule() throws Exception {
        Screen setup = openSetup(new BlockPos(2, 64, 0));
        // Replant chooses a break-and-replant action, and the seed is picked next.
        setup.clickButton("Replant");
        setup.clickButton("Seed: Choose");
        // The button labelled Below changes the support side, and the saved YAML is then checked
        // for above.
        setup.clickButton("Below");
        // The ripe button's label depends on the sampled state. Either one opens the maturity
        // editor.
        setup.clickButton(setup.render(0, 0).contains("Ripe: any state") ? "Ripe: any state" : "Ripe: as sampled");
        // Any state is picked, then the property list, then age = 3. The two Done presses close
        // the property list and the editor in turn, back to the setup screen.
        client.f_91080_.clickButton("Any state");
        client.f_91080_.clickButton("Properties...");
        client.f_91080_.clickButton("age = 3");
        client.f_91080_.clickButton("Done");
        client.f_91080_.clickButton("Done");
        assertEquals(setup, client.f_91080_);
        // Custom opens a sub-screen where the shears id is typed into the tool field. Apply
        // returns to the setup screen.
        setup.clickButton("Custom");
        Screen custom = client.f_91080_;
        custom.clickButton("Tool item ID");
        custom.type("minecraft:shears");
        custom.clickButton("Apply");
        setup.clickButton("Save");

        assertNull(client.f_91080_);
        assertEquals("Crop setup saved.", player.messages().get(player.messages().size() - 1).getString());
        String yaml = Files.readString(dir.resolve("config/tlm_berry_harvest_compat/custom_crops.yaml"));
        // Each part must be in the saved YAML. The age value is written quoted as '3'.
        for (String part : new String[]{"testmod:fruit", "break_replant", "age", "'3'", "minecraft:wheat_seeds", "minecraft:shears", "above"})
            assertTrue(yaml.contains(part), part + " in\n" + yaml);
    }

    @Test
    void aBreakRuleSavedAfterASupportChangeCanBeSavedAgain() {
        BlockPos pos = new BlockPos(0, 64, 2);
        Screen setup = openSetup(pos);
        // Replant, then a support change, then Break switches the action to a plain break before
        // saving.
        setup.clickButton("Replant");
        setup.clickButton("Below");
        setup.clickButton("Break");
        setup.clickButton("Save");
        assertNull(client.f_91080_);
        // The saved rule matches what the file holds, so the next session of the block may save.
        openSetup(pos).clickButton("Save");
        assertNull(client.f_91080_);
        assertEquals("Crop setup saved.", player.messages().get(player.messages().size() - 1).getString());
    }

    @Test
    void changedOrCancelledSessionsShowTheirResultLine() {
        BlockPos pos = new BlockPos(-2, 64, 0);
        Screen setup = openSetup(pos);
        // The bound block becomes stone after the screen opened. Save then fails, and the screen
        // stays open with the changed-session line.
        game.level().setBlock(pos, Blocks.STONE.m_49966_());
        setup.clickButton("Save");
        assertEquals(setup, client.f_91080_);
        assertTrue(setup.render(0, 0).contains("The crop, binder or maid changed. Open the setup again."));

        setup.clickButton("Cancel");
        assertNull(client.f_91080_);
        // The server dropped the session, so the same screen shown again can no longer save.
        client.m_91152_(setup);
        game.tick(5);
        setup.clickButton("Save");
        assertTrue(setup.render(0, 0).contains("The setup has expired. Open it again."));
    }
}
