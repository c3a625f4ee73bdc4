// Stand-in for Minecraft (not the real class): the vanilla items, and a block item for each vanilla block that has one.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    /** Blocks that have no item of their own. */
    private static final Set<String> NO_ITEM = Set.of("water", "attached_melon_stem", "attached_pumpkin_stem");

    /** AIR: the item of empty stacks. */
    public static final Item f_41852_;
    public static final Item WHEAT_SEEDS, CARROT, SWEET_BERRIES, GLOW_BERRIES, MELON_SEEDS, PUMPKIN_SEEDS, WHEAT, SHEARS;

    static {
        Blocks.bootstrap();
        f_41852_ = register("air", new Item(new Item.Properties()));
        Item.BY_BLOCK.put(Blocks.f_50016_, f_41852_);
        // Items that place a block under another name.
        WHEAT_SEEDS = places("wheat_seeds", "wheat");
        CARROT = places("carrot", "carrots");
        SWEET_BERRIES = places("sweet_berries", "sweet_berry_bush");
        GLOW_BERRIES = places("glow_berries", "cave_vines");
        MELON_SEEDS = places("melon_seeds", "melon_stem");
        PUMPKIN_SEEDS = places("pumpkin_seeds", "pumpkin_stem");
        WHEAT = register("wheat", new Item(new Item.Properties()));
        SHEARS = register("shears", new Item(new Item.Properties().m_41487_(1)));
        // Every other vanilla block gets a block item under its own id.
        for (Block block : new ArrayList<>(ForgeRegistries.BLOCKS.getValues())) {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
            if (id.m_135827_().equals("minecraft") && !Item.BY_BLOCK.containsKey(block) && !NO_ITEM.contains(id.m_135815_()))
                register(id.m_135815_(), new BlockItem(block, new Item.Properties()));
        }
    }

    private Items() {
    }

    /** Forces the class init, which registers every item. */
    public static void bootstrap() {
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }

    /** A block item for the named block; a plain item if the block is not there. */
    private static Item places(String name, String block) {
        ResourceLocation id = new ResourceLocation(block);
        return register(name, !ForgeRegistries.BLOCKS.containsKey(id) ? new Item(new Item.Properties())
                : new BlockItem(ForgeRegistries.BLOCKS.getValue(id), new Item.Properties()));
    }
}
