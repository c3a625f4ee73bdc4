/*
 * Lets a maid harvest grape crops only when the crop and the trellis block directly above it are
 * both fully grown and of the same kind (plain, ice or gold). canHarvest reads the trellis from
 * the maid's level, checks its id against the crop's, then applies the age test to both. harvest
 * re-runs that check and breaks the crop block. Planting is never offered, and a runtime exception
 * during the checks counts as not harvestable.
 */
package cn.pellenia.berryharvest;

import com.github.tartaricacid.touhoulittlemaid.api.task.ISpecialCropHandler;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public final class GrapeCropHandler implements ISpecialCropHandler {
    private static final String MOD_ID = "kaleidoscope_tavern";
    /**
     * Lowest age accepted as grown for the crop. The age must also be the property's own largest
     * allowed value.
     */
    private static final int CROP_MAX_AGE = 5;
    private static final int TRELLIS_MAX_AGE = 3;

    /**
     * Null ids are rejected; only the three listed crop names under MOD_ID match, and
     * isGrapeTrellis applies the same rule to the trellis names.
     */
    public boolean isGrapeCrop(ResourceLocation id) {
        return id != null
            && MOD_ID.equals(id.m_135827_())
            && ("grape_crop".equals(id.m_135815_()) || "ice_grape_crop".equals(id.m_135815_()) || "gold_grape_crop".equals(id.m_135815_()));
    }

    public boolean isGrapeTrellis(ResourceLocation id) {
        return id != null
            && MOD_ID.equals(id.m_135827_())
            && ("grapevine_trellis".equals(id.m_135815_()) || "ice_grapevine_trellis".equals(id.m_135815_()) || "gold_grapevine_trellis".equals(id.m_135815_()));
    }

    @Override
    public boolean canHarvest(EntityMaid maid, BlockPos cropPos, BlockState cropState) {
        if (!maid.canBrainMoving()) {
            return false;
        }

        try {
            if (!isMature(cropState, CROP_MAX_AGE)) {
                return false;
            }

            // The trellis above the crop must be of the matching kind and fully grown as well.
            BlockState trellis = maid.m_9236_().m_8055_(cropPos.m_7494_());
            ResourceLocation trellisId = trellis.m_222976_()
                .m_203543_()
                .map(key -> key.m_135782_())
                .orElse(null);
            return trellisId != null
                && MOD_ID.equals(trellisId.m_135827_())
                && isMatchingTrellis(cropState, trellisId.m_135815_())
                && isMature(trellis, TRELLIS_MAX_AGE);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    @Override
    public void harvest(EntityMaid maid, BlockPos cropPos, BlockState cropState, boolean isDestroyMode) {
        if (canHarvest(maid, cropPos, cropState)) {
            // The crop block is broken outright; isDestroyMode is not consulted.
            maid.destroyBlock(cropPos);
        }
    }

    @Override
    public boolean canPlant(EntityMaid maid, BlockPos basePos, BlockState baseState, ItemStack seed) {
        return false;
    }

    private static boolean isMatchingTrellis(BlockState cropState, String trellisPath) {
        ResourceLocation cropId = cropState.m_222976_()
            .m_203543_()
            .map(key -> key.m_135782_())
            .orElse(null);

        if (cropId == null) {
            return false;
        }

        // Pairs must match exactly, so ice_grape_crop under a plain grapevine_trellis is rejected.
        return ("grape_crop".equals(cropId.m_135815_()) && "grapevine_trellis".equals(trellisPath))
            || ("ice_grape_crop".equals(cropId.m_135815_()) && "ice_grapevine_trellis".equals(trellisPath))
            || ("gold_grape_crop".equals(cropId.m_135815_()) && "gold_grapevine_trellis".equals(trellisPath));
    }

    private static boolean isMature(BlockState state, int maxAge) {
        for (Property<?> property : state.m_61147_()) {
            if (property instanceof IntegerProperty age && "age".equals(age.m_61708_())) {
                try {
                    int value = state.m_61143_(age);
                    // With an empty value set, last falls back to the current value itself.
                    int last = age.m_6908_().stream()
                        .mapToInt(Integer::intValue)
                        .max()
                        .orElse(value);
                    // Example: a crop at 5 with range 0..5 gives last 5 and passes (5 >= 5). A
                    // trellis at 3 with range 0..3 passes with maxAge 3, but 3 within 0..5 fails
                    // because it is not the last value.
                    return value == last && value >= maxAge;
                } catch (RuntimeException ignored) {
                    return false;
                }
            }
        }

        // A state with no integer age property is never mature.
        return false;
    }
}
