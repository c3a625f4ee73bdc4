/*
 * Adds the crop binder to one vanilla creative tab while that tab's contents are being built. It
 * listens on the mod event bus.
 */
package cn.pellenia.berryharvest.item;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tlm_berry_harvest_compat", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModCreativeTabs {
    private ModCreativeTabs() {}

    @SubscribeEvent
    public static void onBuildCreativeModeTabContents(BuildCreativeModeTabContentsEvent event) {
        // The tab key is compared by identity, and every other tab is left alone.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.m_246326_(ModItems.CROP_BINDER.get());
        }
    }
}
