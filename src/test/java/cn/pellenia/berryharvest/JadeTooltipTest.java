/*
 * Starts a game with one player, places a block two blocks in front of her and compares the
 * tooltip lines Jade shows: ripe and unripe sweet berry bushes get different texts, and stone gets
 * none.
 */
package cn.pellenia.berryharvest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.IntegratedGame;
import host.JadeHost;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JadeTooltipTest {
    @Test
    void lookingAtCropsShowsWhetherAMaidCanHarvestThem(@TempDir Path dir) throws Exception {
        IntegratedGame game = IntegratedGame.create(dir);
        game.start();
        game.addPlayer("Dev", 0).m_6034_(0.5, 64, 0.5);
        assertEquals(List.of("Maid can harvest"), lookAt(game, Blocks.SWEET_BERRY_BUSH.m_49966_().m_61124_(SweetBerryBushBlock.AGE, 3)));
        assertEquals(List.of("Maid can harvest (not ripe yet)"), lookAt(game, Blocks.SWEET_BERRY_BUSH.m_49966_().m_61124_(SweetBerryBushBlock.AGE, 1)));
        assertEquals(List.of(), lookAt(game, Blocks.STONE.m_49966_()));
    }

    /** The lines Jade shows for state placed in front of the player; the client asks at most twice a second. */
    private static List<String> lookAt(IntegratedGame game, BlockState state) throws InterruptedException {
        // Every call uses the same spot, so each placed state replaces the one before it.
        BlockPos pos = new BlockPos(2, 64, 0);
        game.level().setBlock(pos, state);
        game.tick(5);
        // Sleeping 510 ms, just over half a second, lets the client ask again instead of reusing
        // the answer for the previous block.
        Thread.sleep(510);
        game.client().lookAt(pos);
        return JadeHost.tooltip().stream().map(Component::getString).toList();
    }
}
