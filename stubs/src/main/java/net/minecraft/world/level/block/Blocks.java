// Stand-in for Minecraft (not the real class): the vanilla blocks this stand-in knows, registered under minecraft ids.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Creates and registers a small set of vanilla blocks under minecraft ids when the class loads;
 * bedrock and barrier get only a hardness of -1 here, while Minecraft also gives them a very large
 * explosion resistance.
 */
public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new AirBlock(Block.Properties.of()));
    /** WATER */
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.WATER, Block.Properties.of()));
    /** BEDROCK */
    public static final Block f_50752_ = register("bedrock", new Block(Block.Properties.of().strength(-1)));
    /** BARRIER */
    public static final Block f_50375_ = register("barrier", new Block(Block.Properties.of().strength(-1)));
    /** BAMBOO */
    public static final Block f_50571_ = register("bamboo", new BambooStalkBlock(Block.Properties.of().strength(1)));
    public static final Block STONE = register("stone", new Block(Block.Properties.of().strength(1.5F)));
    public static final Block DIRT = register("dirt", new Block(Block.Properties.of().strength(0.5F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Block.Properties.of().strength(0.6F)));
    public static final Block SAND = register("sand", new Block(Block.Properties.of().strength(0.5F)));
    public static final Block SOUL_SAND = register("soul_sand", new Block(Block.Properties.of().strength(0.5F)));
    public static final Block FARMLAND = register("farmland", new FarmBlock(Block.Properties.of().strength(0.6F)));
    public static final Block DIRT_PATH = register("dirt_path", new DirtPathBlock(Block.Properties.of().strength(0.65F)));
    public static final Block WHEAT = register("wheat", new CropBlock(Block.Properties.of(), () -> Items.WHEAT));
    public static final Block CARROTS = register("carrots", new CropBlock(Block.Properties.of()));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock(Block.Properties.of()));
    public static final Block CAVE_VINES = register("cave_vines", new CaveVinesBlock(Block.Properties.of()));
    public static final Block NETHER_WART = register("nether_wart", new NetherWartBlock(Block.Properties.of()));
    public static final Block SUGAR_CANE = register("sugar_cane", new SugarCaneBlock(Block.Properties.of()));
    public static final Block CACTUS = register("cactus", new CactusBlock(Block.Properties.of().strength(0.4F)));
    public static final Block MELON = register("melon", new MelonBlock(Block.Properties.of().strength(1)));
    public static final Block PUMPKIN = register("pumpkin", new PumpkinBlock(Block.Properties.of().strength(1)));
    /**
     * Unlike Minecraft, where each stem block is built knowing its fruit block, these stems are
     * built with no link to a fruit.
     */
    public static final Block MELON_STEM = register("melon_stem", new StemBlock(Block.Properties.of()));
    public static final Block PUMPKIN_STEM = register("pumpkin_stem", new StemBlock(Block.Properties.of()));
    public static final Block ATTACHED_MELON_STEM = register("attached_melon_stem", new AttachedStemBlock(Block.Properties.of()));
    public static final Block ATTACHED_PUMPKIN_STEM = register("attached_pumpkin_stem", new AttachedStemBlock(Block.Properties.of()));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Block.Properties.of().strength(0.2F)));
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock(Block.Properties.of()));

    private Blocks() {
    }

    /** Host: forces the registration above. */
    public static void bootstrap() {
    }

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
