// Stand-in for Touhou Little Maid (not the real class): the farm task, reduced to the crops with a special handler: harvest a ripe one within reach, else walk to it.
package com.github.tartaricacid.touhoulittlemaid.entity.task;

import java.util.Map;
import java.util.WeakHashMap;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.api.task.ISpecialCropHandler;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.crop.SpecialCropManager;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class TaskNormalFarm implements IMaidTask {
    private static final ResourceLocation UID = new ResourceLocation("touhou_little_maid", "farm");
    /** Ticks between searches; radius without a restriction; height searched above and below. */
    private static final int SEARCH_INTERVAL = 20, FREE_RADIUS = 8, HEIGHT = 2;
    /** Squared distance from her feet to the crop's centre at which she harvests. */
    private static final double REACH_SQR = 4.0D;
    private static final float SPEED = 0.5F;
    /** The walk target this task set for each maid, compared by identity. */
    private final Map<EntityMaid, WalkTarget> walking = new WeakHashMap<>();

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    /**
     * Touhou Little Maid's farm task has no per-tick method; its search, walking and harvesting
     * run as brain behaviours the task creates, whereas here tick does all three itself.
     */
    @Override
    public void tick(EntityMaid maid) {
        Level level = maid.m_9236_();
        if (level.f_46443_ || !maid.canBrainMoving()) return;
        Brain brain = maid.m_6274_();
        WalkTarget own = walking.get(maid);
        if (own != null) {
            // Another behaviour replaced the walk target: it keeps control.
            if (brain.m_21952_(MemoryModuleType.f_26370_).orElse(null) != own) {
                walking.remove(maid);
                return;
            }
            BlockPos pos = own.target();
            if (!harvestable(maid, pos)) stop(maid);
            else if (closeEnough(maid, pos)) harvest(maid, pos);
            else if (maid.m_21573_().m_26571_()) stop(maid);
            return;
        }
        if (maid.f_19797_ % SEARCH_INTERVAL != 0 || !maid.m_21573_().m_26571_()
                || brain.m_21952_(MemoryModuleType.f_26370_).isPresent()) return;
        BlockPos crop = nearestCrop(maid);
        if (crop == null) return;
        if (closeEnough(maid, crop)) {
            harvest(maid, crop);
            return;
        }
        Path path = maid.m_21573_().m_7864_(crop, 1);
        if (path != null && path.m_77403_() && maid.m_21573_().m_26536_(path, SPEED)) {
            WalkTarget target = new WalkTarget(crop, SPEED, 1);
            brain.m_21879_(MemoryModuleType.f_26370_, target);
            brain.m_21879_(MemoryModuleType.f_26377_, path);
            walking.put(maid, target);
        }
    }

    private static BlockPos nearestCrop(EntityMaid maid) {
        BlockPos center = maid.m_21536_() ? maid.m_21534_() : maid.m_20183_();
        int radius = maid.m_21536_() ? (int) Math.ceil(maid.m_21535_()) : FREE_RADIUS;
        BlockPos best = null;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -HEIGHT, -radius), center.m_7918_(radius, HEIGHT, radius))) {
            if (!maid.m_21444_(pos) || !harvestable(maid, pos)) continue;
            if (best == null || maid.m_20238_(Vec3.m_82512_(pos)) < maid.m_20238_(Vec3.m_82512_(best))) best = pos.m_7949_();
        }
        return best;
    }

    private static boolean harvestable(EntityMaid maid, BlockPos pos) {
        BlockState state = maid.m_9236_().m_8055_(pos);
        ISpecialCropHandler handler = SpecialCropManager.getBlockCropHandlers().get(state.m_60734_());
        return handler != null && handler.canHarvest(maid, pos, state);
    }

    private static boolean closeEnough(EntityMaid maid, BlockPos pos) {
        return maid.m_20238_(Vec3.m_82512_(pos)) <= REACH_SQR;
    }

    private void harvest(EntityMaid maid, BlockPos pos) {
        BlockState state = maid.m_9236_().m_8055_(pos);
        SpecialCropManager.getBlockCropHandlers().get(state.m_60734_()).harvest(maid, pos, state, false);
        maid.m_6674_(InteractionHand.MAIN_HAND);
        if (walking.containsKey(maid)) stop(maid);
    }

    private void stop(EntityMaid maid) {
        walking.remove(maid);
        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        maid.m_6274_().m_21936_(MemoryModuleType.f_26377_);
        maid.m_21573_().m_26573_();
    }
}
