/*
 * Drives a fallback harvesting loop for maids on the farm task and wires this mod's server
 * lifecycle, learning, reload and command events. The maid tick either checks an active walk goal
 * or, after a cooldown, asks HarvestWorkFinder for work. It then harvests in place or starts
 * walking and records a Goal. The static maps FALLBACK_GOALS and NEXT_SCAN hold per-maid state;
 * leave, stop and tick paths remove it. Server start and stop clear the shared caches of the other
 * harvest classes, and start then reloads rules.
 */
package cn.pellenia.berryharvest;

import cn.pellenia.berryharvest.network.NetworkAccess;
import cn.pellenia.berryharvest.rule.HarvestDataReloadListener;
import cn.pellenia.berryharvest.rule.HarvestDiagnostics;
import cn.pellenia.berryharvest.rule.HarvestExecutor;
import cn.pellenia.berryharvest.rule.HarvestPlan;
import cn.pellenia.berryharvest.rule.HarvestPlanner;
import cn.pellenia.berryharvest.rule.HarvestRule;
import cn.pellenia.berryharvest.rule.HarvestRuleManager;
import cn.pellenia.berryharvest.rule.HarvestWorkFinder;
import cn.pellenia.berryharvest.rule.UnifiedHarvestHandler;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.crop.SpecialCropManager;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "tlm_berry_harvest_compat")
public final class MaidHarvestTicker {
    /**
     * Task id compared with the maid's current task; any other task makes the tick drop the goal
     * and the finder's memory.
     */
    private static final ResourceLocation FARM = new ResourceLocation("touhou_little_maid", "farm");
    // Walk goals started by this handler, keyed by maid UUID.
    private static final Map<UUID, Goal> FALLBACK_GOALS = new HashMap<>();
    /**
     * Game time before which a maid without a goal may not scan again; a missing entry reads as 0,
     * so the first scan is immediate.
     */
    private static final Map<UUID, Long> NEXT_SCAN = new HashMap<>();

    private MaidHarvestTicker() {
    }

    @SubscribeEvent
    public static void onMaidTick(LivingEvent.LivingTickEvent event) {
        // Runs only server-side and staggers maids: with a tick count of 37 and an offset of 3 the
        // sum is 40, so this maid acts this tick and then every tenth tick.
        if (!(event.getEntity() instanceof EntityMaid maid)
                || !(maid.m_9236_() instanceof ServerLevel level)
                || (maid.f_19797_ + maid.m_19879_()) % 10 != 0) {
            return;
        }
        if (!maid.canBrainMoving() || !FARM.equals(maid.getTask().getUid())) {
            stopGoal(maid);
            HarvestWorkFinder.forget(maid.m_20148_());
            return;
        }

        long now = level.m_46467_();
        Goal goal = FALLBACK_GOALS.get(maid.m_20148_());
        if (goal != null) {
            HarvestPlan plan = HarvestPlanner.plan(level, goal.source());
            // Any failed check abandons the goal: expiry passed, the source no longer yields a
            // plan, the finder no longer owns the block, or the maid-side checks on the target or
            // readiness fail.
            if (now > goal.expires() || plan == null || !HarvestWorkFinder.owns(plan.sourceState().m_60734_())
                    || !maid.m_21444_(plan.target()) || !HarvestExecutor.ready(maid, plan)) {
                stopGoal(maid);
                return;
            }
            // Compared by identity with the WalkTarget this class stored, so an equal but new
            // target from elsewhere counts as a replacement.
            WalkTarget current = maid.m_6274_().m_21952_(MemoryModuleType.f_26370_).orElse(null);
            // Another behaviour replaced our walk target; let it keep control.
            if (current != null && current != goal.walkTarget()) {
                FALLBACK_GOALS.remove(maid.m_20148_());
                return;
            }
            // Once the target is reachable the harvest happens from wherever the maid stands; the
            // goal is then cleared so the next tick can scan again.
            if (HarvestExecutor.canReach(maid, maid.m_146892_(), plan.target())) {
                UnifiedHarvestHandler.INSTANCE.harvest(maid, goal.source(), plan.sourceState(), false);
                maid.m_6674_(InteractionHand.MAIN_HAND);
                stopGoal(maid);
            } else if (maid.m_21573_().m_26571_() || current == null) {
                stopGoal(maid);
            }
            return;
        }
        // Scans only when the cooldown has passed, the maid is not already moving and no walk
        // target is set, so it never competes with other behaviours.
        if (now < NEXT_SCAN.getOrDefault(maid.m_20148_(), 0L) || !maid.m_21573_().m_26571_()
                || maid.m_6274_().m_21952_(MemoryModuleType.f_26370_).isPresent()) {
            return;
        }
        // The cooldown is set before searching, so a failed search also waits 40 ticks before the
        // next try.
        NEXT_SCAN.put(maid.m_20148_(), now + 40L);
        HarvestWorkFinder.Work work = HarvestWorkFinder.find(maid);
        if (work == null) {
            HarvestFeedback.blocked(maid, HarvestWorkFinder.blockage(maid));
            return;
        }
        HarvestPlan plan = work.plan();
        // A null path means the work is reachable from the current spot, so it is harvested at
        // once with no goal recorded.
        if (work.path() == null) {
            UnifiedHarvestHandler.INSTANCE.harvest(maid, plan.source(), plan.sourceState(), false);
            maid.m_6674_(InteractionHand.MAIN_HAND);
            return;
        }
        // The goal is only recorded if starting the path succeeds; otherwise the 40-tick cooldown
        // alone applies.
        if (maid.m_21573_().m_26536_(work.path(), 0.6D)) {
            WalkTarget walkTarget = new WalkTarget(work.standing(), 0.6F, 0);
            maid.m_6274_().m_21879_(MemoryModuleType.f_26370_, walkTarget);
            // Expiry is 20 ticks per path-length unit clamped to 160..400: 5 gives 100, raised to
            // 160; 12 gives 240; 30 gives 600, capped at 400. The stored path is what movement
            // reports as current after starting.
            FALLBACK_GOALS.put(maid.m_20148_(), new Goal(plan.source(), now
                    + Math.max(160L, Math.min(400L, work.path().m_77398_() * 20L)), maid.m_21573_().m_26570_(),
                    walkTarget));
        }
    }

    /**
     * Removes the goal and clears movement state only if it is still this goal's, matched by
     * identity, so state set by other behaviours is left intact.
     */
    private static void stopGoal(EntityMaid maid) {
        Goal goal = FALLBACK_GOALS.remove(maid.m_20148_());
        if (goal == null) {
            return;
        }
        WalkTarget current = maid.m_6274_().m_21952_(MemoryModuleType.f_26370_).orElse(null);
        if (current == goal.walkTarget()) {
            maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
            maid.m_6274_().m_21936_(MemoryModuleType.f_26377_);
            maid.m_21573_().m_26573_();
        } else if (current == null && maid.m_21573_().m_26570_() == goal.path()) {
            if (maid.m_6274_().m_21952_(MemoryModuleType.f_26377_).orElse(null) == goal.path()) {
                maid.m_6274_().m_21936_(MemoryModuleType.f_26377_);
            }
            maid.m_21573_().m_26573_();
        }
    }

    /**
     * True when SpecialCropManager has a crop handler registered for the block.
     */
    private static boolean hasHandler(Block block) {
        return SpecialCropManager.getBlockCropHandlers().containsKey(block);
    }

    /**
     * Drops all per-maid state so the maps do not keep entries for maids that left the server level.
     * A client level unloading its copy of a maid leaves the server's state alone.
     */
    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof EntityMaid maid && event.getLevel() instanceof ServerLevel) {
            FALLBACK_GOALS.remove(maid.m_20148_());
            NEXT_SCAN.remove(maid.m_20148_());
            // Also drops the finder's per-maid memory, matching what the tick does when the maid
            // leaves the farm task.
            HarvestWorkFinder.forget(maid.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout clears all per-player state held by the learning, configuration, access and
        // feedback classes.
        HarvestLearningManager.clearBinding(event.getEntity().m_20148_());
        CropConfiguration.clear(event.getEntity().m_20148_());
        NetworkAccess.clear(event.getEntity().m_20148_());
        HarvestFeedback.clear(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        // A dimension change clears only the learning binding and crop configuration; access and
        // feedback state survive.
        HarvestLearningManager.clearBinding(event.getEntity().m_20148_());
        CropConfiguration.clear(event.getEntity().m_20148_());
    }

    /**
     * Highest priority with cancelled events received, so learning sees every right-click even if
     * another handler cancels it later or earlier.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        HarvestLearningManager.observeRightClick(event);
    }

    /**
     * Lowest priority so the break is observed after other handlers have had their say, including
     * cancelled breaks.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        HarvestLearningManager.observeBreak(event);
    }

    @SubscribeEvent
    public static void onCropGrow(BlockEvent.CropGrowEvent.Post event) {
        HarvestLearningManager.observeRegrowth(event);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Pending learning work runs once per tick at the end phase; expiry and pruning run only
        // when the server tick count is a multiple of 100.
        if (event.phase != TickEvent.Phase.END) return;
        HarvestLearningManager.processPending();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || server.m_129921_() % 100 != 0) return;
        HarvestLearningManager.expire(server.m_129921_());
        CropConfiguration.expire(server.m_129921_());
        HarvestExecutor.prune(server.m_129783_().m_46467_());
    }

    @SubscribeEvent
    public static void onReloadListeners(AddReloadListenerEvent event) {
        event.addListener(new HarvestDataReloadListener());
    }

    @SubscribeEvent
    public static void onTags(TagsUpdatedEvent event) {
        // Tag updates coming from a client packet are ignored, so only server-side tag loads
        // invalidate the rule cache.
        if (!event.getUpdateCause().equals(TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED))
            HarvestRuleManager.invalidateCache();
    }

    @SubscribeEvent
    public static void onStart(ServerAboutToStartEvent event) {
        // Clears leftover state from any earlier server in the same process before rules are
        // loaded for the new one.
        HarvestFeedback.clear();
        HarvestLearningManager.clear();
        CropConfiguration.clear();
        HarvestExecutor.clear();
        HarvestWorkFinder.clear();
        NetworkAccess.clear();
        HarvestRuleManager.reload();
    }

    @SubscribeEvent
    public static void onStop(ServerStoppedEvent event) {
        // Beyond the shared caches, also empties this class's per-maid maps and drops
        // world-specific rule data.
        HarvestFeedback.clear();
        HarvestLearningManager.clear();
        CropConfiguration.clear();
        HarvestExecutor.clear();
        NetworkAccess.clear();
        FALLBACK_GOALS.clear();
        NEXT_SCAN.clear();
        HarvestWorkFinder.clear();
        HarvestRuleManager.clearWorldData();
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // All subcommands live under one root; reload, list and forget need permission level 2,
        // harvestonly and approve need a player source, and approve also needs the manage right.
        event.getDispatcher().register(Commands.m_82127_("tlmharvest")
                .then(Commands.m_82127_("harvestonly")
                        .requires(source -> source.m_81373_() instanceof ServerPlayer)
                        .then(Commands.m_82129_("lesson", StringArgumentType.word())
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().m_81375_();
                                    boolean ok = HarvestLearningManager.finishWithoutReplant(
                                            player, StringArgumentType.getString(context, "lesson"));
                                    // On failure the player gets a message and the command returns
                                    // 0; success returns 1.
                                    if (!ok) HarvestLearningManager.message(player, "rule_edit_failed");
                                    return ok ? 1 : 0;
                                })))
                .then(Commands.m_82127_("reload").requires(source -> source.m_6761_(2)).executes(context -> {
                    // A negative count signals a failed load in which the previous rules are kept;
                    // the reply text and the 0/1 result both depend on it.
                    int count = HarvestRuleManager.reload();
                    context.getSource().m_288197_(() -> Component.m_237113_(
                            count < 0 ? "规则加载失败，已保留之前的有效规则。" : "规则已重载：" + count + " 条配置规则 + 通用作物适配。"), false);
                    return count < 0 ? 0 : 1;
                }))
                .then(Commands.m_82127_("list").requires(source -> source.m_6761_(2)).executes(context -> {
                    StringBuilder text = new StringBuilder("有效配置规则（另有通用作物适配）：");
                    // Lists only configured rules, each as id plus summary; the generic crop
                    // adaptation is not a rule and is only mentioned in the header.
                    for (HarvestRule rule : HarvestRuleManager.activeRules())
                        text.append("\n").append(rule.id()).append(" ").append(rule.summary());
                    context.getSource().m_288197_(() -> Component.m_237113_(text.toString()), false);
                    return 1;
                }))
                .then(Commands.m_82127_("forget").requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("block", ResourceLocationArgument.m_106984_()).executes(context -> {
                            // The block id from the argument selects the learned rule to delete;
                            // false covers both a failed delete and no match.
                            boolean ok = HarvestRuleManager.forgetLearnedRule(
                                    ResourceLocationArgument.m_107011_(context, "block"));
                            context.getSource().m_288197_(() -> Component.m_237113_(
                                    ok ? "已删除学习规则。" : "删除失败或没有匹配规则。"), false);
                            return ok ? 1 : 0;
                        })))
                .then(Commands.m_82127_("approve")
                        .requires(source -> source.m_81373_() instanceof ServerPlayer player
                                && NetworkAccess.canManage(player))
                        .then(Commands.m_82129_("candidate", StringArgumentType.word()).executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            boolean ok = HarvestLearningManager.approve(
                                    player, StringArgumentType.getString(context, "candidate"));
                            HarvestLearningManager.message(player, ok
                                    ? "learning_approved" : "rule_edit_failed");
                            return ok ? 1 : 0;
                        })))
                .then(Commands.m_82127_("inspect").executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    // Looks up to 8 blocks along the player's view; a hit on anything but a block
                    // returns 0 with no output.
                    HitResult hit = player.m_19907_(8.0D, 0.0F, false);
                    if (!(hit instanceof BlockHitResult target)) return 0;
                    // Each diagnostic line is sent to the player as its own chat message.
                    for (String line : HarvestDiagnostics.inspect(player, target.m_82425_()))
                        player.m_213846_(Component.m_237113_(line));
                    return 1;
                })));
    }

    /**
     * One walk goal: the source block to harvest, the game time after which it is dropped, and the
     * path and WalkTarget used for identity checks when stopping.
     */
    private record Goal(BlockPos source, long expires, Path path, WalkTarget walkTarget) {
    }
}
