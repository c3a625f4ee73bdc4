/*
 * Wires the mod into Forge and Touhou Little Maid. The constructor registers the item registry on
 * the mod bus and adds a common-setup listener. Setup then registers the network messages, loads
 * the harvest rules and fills TLM's block-to-handler map. That map is filled in one pass over
 * every registered block, and each block gets at most one handler, picked by a fixed precedence
 * that ends with the rule-driven unified handler.
 */
package cn.pellenia.berryharvest;

import cn.pellenia.berryharvest.item.ModItems;
import cn.pellenia.berryharvest.network.NetworkHandler;
import cn.pellenia.berryharvest.rule.HarvestRuleManager;
import cn.pellenia.berryharvest.rule.UnifiedHarvestHandler;

import com.github.tartaricacid.touhoulittlemaid.api.task.ISpecialCropHandler;
import com.github.tartaricacid.touhoulittlemaid.entity.task.crop.SpecialCropManager;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Entry point: registers the items on the mod bus and, on common setup, the network messages and
 * the crop handlers that TLM's farm task calls.
 */
@Mod("tlm_berry_harvest_compat")
public final class TlmBerryHarvestCompat {
    public TlmBerryHarvestCompat() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        // The false argument means the listener is not called for cancelled events.
        modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, this::setup);
    }

    private void setup(FMLCommonSetupEvent event) {
        // enqueueWork runs these steps on the main thread after the parallel setup phase, so the
        // shared handler map is not changed from a loader worker thread.
        event.enqueueWork(() -> {
            NetworkHandler.register();
            // Rules are loaded first, so shouldRegister sees the configured rules and blacklist.
            HarvestRuleManager.init();
            registerCropHandlers(SpecialCropManager.getBlockCropHandlers());
        });
    }

    /** A mod-specific handler takes its blocks; every other harvestable block gets the unified one. */
    private static void registerCropHandlers(Map<Block, ISpecialCropHandler> handlers) {
        // One instance of each handler is shared by every block it claims.
        GrapeCropHandler grape = new GrapeCropHandler();
        BreweryHopsHandler hops = new BreweryHopsHandler();
        DelightfulWildCropHandler wild = new DelightfulWildCropHandler();
        TerramityReadyCropHandler ready = new TerramityReadyCropHandler();
        FruitsDelightTreeLeavesHandler leaves = new FruitsDelightTreeLeavesHandler();
        for (Block block : ForgeRegistries.BLOCKS.getValues()) {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
            // The else-if order is the precedence: a block that matches both the grape check and
            // the rules goes to the grape handler. put replaces any handler already stored for a
            // matched block, while a block that matches nothing keeps whatever entry the map
            // already had.
            if (grape.isGrapeCrop(id)) handlers.put(block, grape);
            else if (hops.isHops(id)) handlers.put(block, hops);
            else if (wild.isWildCrop(id)) handlers.put(block, wild);
            else if (ready.isReadyCrop(id)) handlers.put(block, ready);
            else if (leaves.isTreeLeaves(id, block.m_49966_())) handlers.put(block, leaves);
            else if (HarvestRuleManager.shouldRegister(block)) handlers.put(block, UnifiedHarvestHandler.INSTANCE);
        }
    }
}
