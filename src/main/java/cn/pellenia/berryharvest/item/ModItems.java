/*
 * Deferred register for the mod's items under its namespace, holding one item, crop_binder, built
 * by CropBinderItem's constructor. CROP_BINDER.get() works only after the register has run on the
 * mod bus.
 */
package cn.pellenia.berryharvest.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "tlm_berry_harvest_compat");

    public static final RegistryObject<Item> CROP_BINDER =
            ITEMS.register("crop_binder", CropBinderItem::new);

    private ModItems() {}
}
