/*
 * Runs one integrated game through a harvest, an owner's logout, the maid leaving the level and a
 * server stop. After each step it checks that the matching state is cleared: the per-position
 * harvest cooldown, the owner's hint cooldown, the maid's recorded search, and the data-pack
 * rules. The config rule and the data-pack rule are written before the game is created, so both
 * are active at start. All steps share one game and one maid, so their order matters. The cooldown
 * must exist before the stop, and a hint must have fired before the logout to show that the logout
 * resets it.
 */
package cn.pellenia.berryharvest;

import static org.junit.jupiter.api.Assertions.*;

import cn.pellenia.berryharvest.rule.HarvestExecutor;
import cn.pellenia.berryharvest.rule.HarvestRuleManager;
import cn.pellenia.berryharvest.rule.HarvestWorkFinder;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import host.IntegratedGame;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Logout, a maid leaving the level and the server stopping clear the state their handlers name. */
class LifecycleTest {
    @TempDir
    static Path dir;

    /**
     * Looks for any received message that begins with the waiting hint. The owner who reconnects
     * is a new player object, so this check on it sees only what that object received.
     */
    static boolean hinted(ServerPlayer player) {
        return player.messages().stream().anyMatch(m -> m.getString().startsWith("Maid is waiting at"));
    }

    @Test
    void logoutLeavingAndStopClearTheirState() throws Exception {
        // This user rule makes shears the required tool for sweet berry bushes, so once her hand
        // is emptied the maid can no longer harvest and hints instead.
        Path config = Files.createDirectories(dir.resolve("config/tlm_berry_harvest_compat"));
        Files.writeString(config.resolve("rules.json"), """
                {"rules": [{"id": "shear_bush", "blocks": ["minecraft:sweet_berry_bush"], "tool": "minecraft:shears"}]}""");
        // A data-pack rule with its own id. The end of the test looks for this id to show that
        // stopping drops data-pack rules.
        Path pack = Files.createDirectories(dir.resolve("pack/data/test/maid_harvest"));
        Files.writeString(pack.resolve("wart.json"), "{\"id\": \"pack_rule\", \"blocks\": [\"minecraft:nether_wart\"]}");
        IntegratedGame game = IntegratedGame.create(dir);
        game.addDataPack(dir.resolve("pack"));
        game.start();
        ServerLevel level = game.level();
        ServerPlayer owner = game.addPlayer("Owner", 0);
        // Both bushes are first set ripe at age 3.
        BlockPos first = new BlockPos(2, 64, 0), second = new BlockPos(-2, 64, 0);
        for (BlockPos pos : new BlockPos[]{first, second}) {
            level.setBlock(pos.m_7495_(), Blocks.GRASS_BLOCK.m_49966_());
            level.setBlock(pos, Blocks.SWEET_BERRY_BUSH.m_49966_().m_61124_(SweetBerryBushBlock.AGE, 3));
        }
        // The second bush is then reset to its default state, so only the first is ripe during her
        // first 20 ticks with shears.
        level.setBlock(second, Blocks.SWEET_BERRY_BUSH.m_49966_());
        EntityMaid maid = new EntityMaid(level);
        maid.m_6034_(0.5, 64, 0.5);
        maid.setOwner(owner);
        maid.setTask(new ResourceLocation("touhou_little_maid", "farm"));
        maid.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
        level.m_7967_(maid);
        game.tick(20);
        // The harvest of the first bush put its position on cooldown, which the stop at the end
        // must clear.
        assertTrue(HarvestExecutor.cooling(level, first), "the harvested bush cools down");

        // With the shears gone and the second bush ripe again, she finds work that the rule's tool
        // blocks, so she sends the owner a hint.
        maid.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        level.setBlock(second, Blocks.SWEET_BERRY_BUSH.m_49966_().m_61124_(SweetBerryBushBlock.AGE, 3));
        game.tick(40);
        assertTrue(hinted(owner));
        // The owner reconnects under the same name, and a new hint within 40 ticks shows the
        // logout reset his hint cooldown.
        game.logout(owner);
        ServerPlayer back = game.addPlayer("Owner", 0);
        game.tick(40);
        assertTrue(hinted(back), "logout cleared the hint cooldown");

        // Her blocked search is still recorded before either leave path is tried.
        assertNotNull(HarvestWorkFinder.blockage(maid));
        // The event is posted with the client's level, and her server-side search must survive it.
        // Only removing her from the server level clears it.
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(maid, game.client().f_91073_));
        assertNotNull(HarvestWorkFinder.blockage(maid), "the client unloading her keeps the server's search");
        level.removeEntity(maid);
        assertNull(HarvestWorkFinder.blockage(maid), "leaving the level forgets her search");

        // The data-pack rule is confirmed active first, so its absence after the stop shows a
        // change.
        assertTrue(HarvestRuleManager.activeRules().stream().anyMatch(r -> r.id().equals("pack_rule")));
        game.stop();
        // The cooldown is queried on the level kept from before the stop.
        assertFalse(HarvestExecutor.cooling(level, first), "stop clears the cooldowns");
        assertTrue(HarvestRuleManager.activeRules().stream().noneMatch(r -> r.id().equals("pack_rule")), "stop drops data-pack rules");
    }
}
