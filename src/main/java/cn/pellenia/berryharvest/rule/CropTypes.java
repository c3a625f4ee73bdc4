/*
 * Decides whether a block counts as a plant, by its class or by two common crop tags. A plant may
 * also be auto-probed unless it carries the mod's no_auto_probe tag.
 */
package cn.pellenia.berryharvest.rule;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraftforge.common.IPlantable;

public final class CropTypes {
    private static final TagKey<Block> CROPS = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("minecraft", "crops"));
    private static final TagKey<Block> FORGE_CROPS = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("forge", "crops"));
    private static final TagKey<Block> NO_PROBE = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("tlm_berry_harvest_compat", "no_auto_probe"));

    private CropTypes() {}

    /**
     * Any single match is enough, so leaves and any bonemealable block count even when they are
     * not crops.
     */
    public static boolean isPlantLike(Block block) {
        return block instanceof BushBlock
                || block instanceof IPlantable
                || block instanceof BonemealableBlock
                || block instanceof LeavesBlock
                || block.m_49966_().m_204336_(CROPS)
                || block.m_49966_().m_204336_(FORGE_CROPS);
    }

    public static boolean canProbe(Block block) {
        // The opt-out tag can only narrow isPlantLike and cannot make a non-plant probeable.
        return isPlantLike(block) && !block.m_49966_().m_204336_(NO_PROBE);
    }
}
