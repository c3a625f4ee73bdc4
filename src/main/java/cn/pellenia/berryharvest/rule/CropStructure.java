/*
 * Classifies blocks for harvest, either by membership in the harvest_protected block tag or by two
 * fixed registry ids for a base block and its harvested part.
 */
package cn.pellenia.berryharvest.rule;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class CropStructure {
    private static final TagKey<Block> PROTECTED = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("tlm_berry_harvest_compat", "harvest_protected"));

    private CropStructure() {
    }

    public static boolean isProtectedSupport(Block block) {
        // Tests the block's default state, so the answer is per block, not per state.
        return block.m_49966_().m_204336_(PROTECTED);
    }

    public static boolean isPersistentBase(Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        return id != null && id.toString().equals("farmersdelight:rice");
    }

    public static boolean isHarvestPart(Block base, Block part) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(part);
        // True only when base has the base id and part has the panicles id; any other pairing is
        // false.
        return isPersistentBase(base) && id != null && id.toString().equals("farmersdelight:rice_panicles");
    }
}
