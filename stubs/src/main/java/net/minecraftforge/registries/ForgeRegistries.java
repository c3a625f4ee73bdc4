// Stand-in for Forge (not the real class): the block and item registries; Blocks/Items fill them in their own class init.
package net.minecraftforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry<>(Registries.f_256747_, new ResourceLocation("air"));
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>(Registries.f_256913_, new ResourceLocation("air"));

    private ForgeRegistries() {
    }
}
