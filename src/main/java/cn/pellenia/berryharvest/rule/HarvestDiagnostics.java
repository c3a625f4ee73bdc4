/*
 * Builds chat-ready lines that explain whether and why maids will harvest the crop at a position.
 * Inspection follows a fixed chain: the loaded-area check, native stem crops, blocked blocks,
 * notes on legacy learned rules and pending teaching candidates, then the rule lookup and harvest
 * plan, and finally the nearest maids. Each early return keeps the lines gathered so far, so the
 * last line shown is the first condition that failed. maidStatus orders its per-maid checks from
 * task and state down to readiness and reach.
 */
package cn.pellenia.berryharvest.rule;

import cn.pellenia.berryharvest.HarvestLearningManager;
import cn.pellenia.berryharvest.network.NetworkAccess;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public final class HarvestDiagnostics {
    /**
     * Compared with the maid's current task uid. maidStatus reports any other task as not
     * planting.
     */
    private static final ResourceLocation FARM = new ResourceLocation("touhou_little_maid", "farm");

    private HarvestDiagnostics() {}

    /**
     * When NetworkAccess.nearbyLoaded rejects the player and position, a single line asking the
     * player to come closer is returned.
     */
    public static List<String> inspect(ServerPlayer player, BlockPos pos) {
        if (!NetworkAccess.nearbyLoaded(player, pos)) {
            return List.of("请靠近已加载的作物后检查。");
        }
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        Block block = state.m_60734_();
        List<String> lines = new ArrayList<>();
        lines.add("采摘检查：" + ForgeRegistries.BLOCKS.getKey(block));
        if (HarvestRuleManager.isNativeStemCrop(block)) {
            lines.add("南瓜、西瓜及瓜茎由女仆原生种植任务处理，本模组不接管。");
            return lines;
        }
        if (HarvestRuleManager.isBlocked(block)) {
            lines.add("该方块在采摘排除范围内，请检查黑名单与方块类型。");
            return lines;
        }
        // The legacy-record and teaching-candidate checks only add notes, and inspection always
        // continues past them.
        if (HarvestRuleManager.activeRules().stream().anyMatch(r -> r.isLearned() && r.isLegacyLearning() && r.matches(state))) {
            lines.add("存在旧版学习记录；已验证的内置资料会优先于旧记录，重新示范确认可更新它。");
        }
        if (HarvestLearningManager.candidates(player).stream().anyMatch(c -> c.rule().matches(state))) {
            lines.add("有尚未启用的教学候选：请在聊天或绑定器列表中确认；未确认的修改不会生效。");
        }
        HarvestRule rule = HarvestRuleManager.ruleFor(block);
        HarvestPlan plan = HarvestPlanner.plan(level, pos);
        // With neither a rule nor a plan, nothing is known for this block. The raw state is
        // printed to help write a data pack rule.
        if (rule == null && plan == null) {
            lines.add("未识别此作物的收获规则。请绑定后示范真实收获，或添加数据包规则。");
            lines.add("当前状态：" + state.m_61148_());
            return lines;
        }
        if (rule != null) {
            lines.add("规则：" + rule.id() + "；" + (rule.action() == HarvestAction.RIGHT_CLICK ? "右键采摘" : "破坏收获") + (rule.needsReplant() ? "，需要种子补种" : ""));
            if (rule.isProbe()) {
                lines.add("未知植物：将在成熟线索出现时尝试空手右键；收到实际产物并验证退阶后自动记住。不会自动改为破坏。");
            }
        }
        // A rule without a plan means the maturity, target or surrounding conditions are unmet.
        // The rule's maturity summary is printed next to the current state for comparison.
        if (plan == null) {
            lines.add("当前未满足成熟、目标或周围结构条件。");
            if (rule != null) {
                lines.add("要求：" + rule.maturity().summary() + "；当前：" + state.m_61148_());
            }
            return lines;
        }
        // Maids are gathered from a box widened by 24 around the block. A player who passes
        // canManage sees every maid that passes m_6084_, and other players only those whose
        // m_21805_ equals their own m_20148_.
        List<EntityMaid> maids = level.m_6443_(EntityMaid.class, new AABB(pos).m_82400_(24.0), m -> m.m_6084_() && (NetworkAccess.canManage(player) || player.m_20148_().equals(m.m_21805_())));
        // Sorted by the value m_20275_ gives for the block centre, which is the position offset by
        // 0.5 on each axis.
        maids.sort(Comparator.comparingDouble(m -> m.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)));
        if (maids.isEmpty()) {
            lines.add("作物条件已满足，但 24 格内未找到可检查的女仆。");
            return lines;
        }
        // At most three maids are listed. For example, if five are found, only the first three
        // after sorting are reported.
        for (EntityMaid maid : maids.subList(0, Math.min(3, maids.size()))) {
            lines.add(maid.m_7755_().getString() + "：" + maidStatus(maid, plan));
        }
        return lines;
    }

    /**
     * Checks run from coarse to fine and return the first reason that fails, so a maid on another
     * task never reaches the readiness query.
     */
    public static String maidStatus(EntityMaid maid, HarvestPlan plan) {
        if (!FARM.equals(maid.getTask().getUid())) return "当前不是种植任务。";
        if (!maid.canBrainMoving()) return "当前状态不允许工作。";
        if (!maid.m_21444_(plan.source()) || !maid.m_21444_(plan.target())) return "作物超出这位女仆的工作范围。";
        if (!HarvestWorkFinder.owns(plan.sourceState().m_60734_())) return "此作物由其他专用处理器负责。";
        switch (HarvestExecutor.readiness(maid, plan)) {
            case TEACHING: return "这株作物正在教学，女仆暂停采摘以免打断示范。";
            case NEED_TOOL: return "缺少示范所需工具：" + plan.rule().tool();
            case NO_SPACE: return "背包没有可用容量。";
            case COOLDOWN:
                // During cooldown for a probe rule, PassiveHarvestProbe.stopped separates a probe
                // that has given up on this target from an ordinary cooldown.
                if (plan.rule().isProbe() && PassiveHarvestProbe.stopped(maid.m_9236_(), plan.target())) return "空手右键连续三次无产物，已停止尝试。请绑定后示范左键或正确工具；无需补种可在聊天中选择。";
                return "目标正在冷却，请稍后重试。";
            default:
                // Readiness has passed, so canReach decides, from the position m_146892_ gives,
                // whether the maid can touch the target now or must first path there.
                if (HarvestExecutor.canReach(maid, maid.m_146892_(), plan.target())) return "成熟、材料和距离条件已满足，等待工作轮次。";
                return "成熟与材料条件已满足，还需寻路到可触及位置。";
        }
    }
}
