/*
 * Cuts into the start of four TaskNormalFarm methods to switch off its own harvesting and planting
 * for any maid FarmService.enabled reports, and to stop harvesting of blocks HarvestRuleManager
 * suppresses. Each check method and its matching action method share one test, so the action stays
 * blocked even when reached without the check.
 */
package cn.pellenia.berryharvest.mixin;

import cn.pellenia.berryharvest.farm.FarmService;
import cn.pellenia.berryharvest.farm.FarmWorker;
import cn.pellenia.berryharvest.rule.HarvestRuleManager;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskNormalFarm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TaskNormalFarm.class, remap = false)
public abstract class NativeFarmMixin {
    @Inject(method = "canHarvest", at = @At("HEAD"), cancellable = true)
    private void plannedHarvest(EntityMaid maid, BlockPos pos, BlockState state, CallbackInfoReturnable<Boolean> cr) {
        // Suppression is tested on both the passed state's block and the block now in the level at
        // pos, since the two can differ; setting a return value skips the original method.
        if (FarmService.enabled(maid) || HarvestRuleManager.isHarvestSuppressed(state.m_60734_())
                || HarvestRuleManager.isHarvestSuppressed(maid.m_9236_().m_8055_(pos).m_60734_())) cr.setReturnValue(false);
    }

    @Inject(method = "canPlant", at = @At("HEAD"), cancellable = true)
    private void plannedPlant(EntityMaid maid, BlockPos pos, BlockState ground, ItemStack seed, CallbackInfoReturnable<Boolean> cr) {
        if (FarmService.enabled(maid)) cr.setReturnValue(false);
    }

    @Inject(method = "harvest", at = @At("HEAD"), cancellable = true)
    private void guardHarvest(EntityMaid maid, BlockPos pos, BlockState state, CallbackInfo ci) {
        if (FarmService.enabled(maid) || HarvestRuleManager.isHarvestSuppressed(state.m_60734_())
                || HarvestRuleManager.isHarvestSuppressed(maid.m_9236_().m_8055_(pos).m_60734_())) ci.cancel();
    }

    @Inject(method = "plant", at = @At("HEAD"), cancellable = true)
    private void guardPlant(EntityMaid maid, BlockPos pos, BlockState ground, ItemStack seed, CallbackInfoReturnable<ItemStack> cr) {
        // Hands back the passed seed stack itself instead of running the original planting.
        if (FarmService.enabled(maid)) cr.setReturnValue(seed);
    }

    public boolean enableLookAndRandomWalk(EntityMaid maid) {
        return !FarmService.enabled(maid);
    }

    /**
     * Keyed on FarmWorker.using rather than FarmService.enabled, so an enabled maid the worker is
     * not using may still eat.
     */
    public boolean enableEating(EntityMaid maid) {
        return !FarmWorker.using(maid);
    }
}
