/*
 * Runs as a plain main method. It ticks the game one tick at a time until the bush's age is no
 * longer 3 or 400 ticks have passed, then prints the block state before and after and each
 * backpack slot the check lets through.
 */
package cn.pellenia.berryharvest;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.IntegratedGame;

import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraftforge.items.IItemHandler;

/**
 * The host's part of a start: boots the integrated game with the mod, puts a ripe sweet berry bush
 * beside a maid on the farm task, ticks until she has harvested it and prints what happened.
 */
public final class HarvestExample {
    public static void main(String[] args) throws Exception {
        IntegratedGame game = IntegratedGame.create(Files.createTempDirectory("berry-harvest-example"));
        game.start();
        ServerLevel level = game.level();
        // This player becomes the maid's owner below.
        ServerPlayer owner = game.addPlayer("Owner", 0);
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.m_49966_());
        }
        BlockPos bush = new BlockPos(1, 64, 0);
        // Age 3 is the top of the sweet berry bush range, so the bush starts ripe.
        level.setBlock(bush, Blocks.SWEET_BERRY_BUSH.m_49966_().m_61124_(SweetBerryBushBlock.AGE, 3));
        EntityMaid maid = new EntityMaid(level);
        maid.m_6034_(0.5, 64, 0.5);
        maid.setOwner(owner);
        maid.setTask(new ResourceLocation("touhou_little_maid", "farm"));
        level.m_7967_(maid);
        System.out.println("Before: " + level.m_8055_(bush));

        int ticks = 0;
        // The loop stops on the first tick where the age is no longer 3, or at 400 ticks, so the
        // printed count is 400 when nothing was harvested.
        while (ticks < 400 && level.m_8055_(bush).m_61143_(SweetBerryBushBlock.AGE) == 3) {
            game.tick(1);
            ticks++;
        }
        System.out.println("After " + ticks + " ticks: " + level.m_8055_(bush));
        // Walks every slot of the backpack handler and prints a slot with its index when the check
        // below lets it through.
        IItemHandler backpack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < backpack.getSlots(); slot++) {
            ItemStack stack = backpack.getStackInSlot(slot);
            if (!stack.m_41619_()) System.out.println("Backpack slot " + slot + ": " + stack);
        }
        // Stops the integrated game so that main can return.
        game.stop();
    }
}
