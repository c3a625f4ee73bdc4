/*
 * Registers MaidHarvestableProvider as a Jade client block component for the Block class, so it
 * can supply tooltip content for any block.
 */
package cn.pellenia.berryharvest;

import net.minecraft.world.level.block.Block;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public class MaidHarvestJadePlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(MaidHarvestableProvider.INSTANCE, Block.class);
    }
}
