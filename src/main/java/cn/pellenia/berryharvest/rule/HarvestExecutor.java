/*
 * Carries out a HarvestPlan for a maid. readiness runs the cheap pre-checks: teaching or
 * configuring, cooldowns, backpack space and the required tool. execute guards against a second
 * run for the same maid, delegates to perform, and in a finally block records a cooldown for the
 * target. perform drives a FakePlayer bearing the maid's UUID to right-click or break the target
 * with an optionally leased tool, detects whether anything changed, pulls new drops into the
 * backpack, and may replant through plant. COOLDOWNS and RUNNING are static state shared by all
 * maids; clear empties them and prune expires them.
 */
package cn.pellenia.berryharvest.rule;

import cn.pellenia.berryharvest.CropConfiguration;
import cn.pellenia.berryharvest.HarvestLearningManager;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.registries.ForgeRegistries;

public final class HarvestExecutor {
    /**
     * Results of readiness and execute; only outcomes reached after execute enters its try block
     * set a cooldown, SUCCESS using the rule's cooldown and every other one using 100.
     */
    public enum Outcome {
        SUCCESS, IMMATURE, TOO_FAR, NO_SPACE, NEED_TOOL, BLOCKED, NO_CHANGE,
        REPLANT_FAILED, ERROR, COOLDOWN, TEACHING
    }

    /**
     * Cooldown key combining dimension id and position, so equal coordinates in different
     * dimensions keep separate cooldowns.
     */
    private record TargetKey(ResourceLocation dimension, BlockPos pos) {}

    /**
     * Maps a target to the level time at which its cooldown ends; a target is cooling while this
     * value exceeds the current level time.
     */
    private static final Map<TargetKey, Long> COOLDOWNS = new HashMap<>();
    /**
     * UUIDs of maids whose execute is in progress; a failed add is how a second concurrent run for
     * the same maid is refused.
     */
    private static final Set<UUID> RUNNING = new HashSet<>();

    private HarvestExecutor() {}

    /**
     * Resets both maps here and the probe's own state as well.
     */
    public static void clear() {
        COOLDOWNS.clear();
        RUNNING.clear();
        PassiveHarvestProbe.clear();
    }

    /**
     * Removes entries whose expiry is at or before now; cooling already treats those as expired,
     * so pruning only keeps the map from growing.
     */
    public static void prune(long now) {
        COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= now);
        PassiveHarvestProbe.prune(now);
    }

    public static boolean cooling(Level level, BlockPos target) {
        // A target with no entry defaults to 0, which reads as already expired.
        return COOLDOWNS.getOrDefault(new TargetKey(level.m_46472_().m_135782_(), target), 0L) > level.m_46467_();
    }

    /**
     * True if any slot is empty or below the smaller of its stack's max size and the slot limit,
     * e.g. 40 items in a 64-limit slot of a 64-stackable item; the item held in that slot is not
     * considered.
     */
    public static boolean hasSpace(IItemHandler inventory) {
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack.m_41619_() || stack.m_41613_() < Math.min(stack.m_41741_(), inventory.getSlotLimit(slot))) return true;
        }
        return false;
    }

    public static boolean ready(EntityMaid maid, HarvestPlan plan) {
        return readiness(maid, plan) == Outcome.SUCCESS;
    }

    /**
     * Mirrors execute's pre-checks without touching the world, RUNNING or the fake player, in the
     * order teaching, cooldown, space, tool.
     */
    public static Outcome readiness(EntityMaid maid, HarvestPlan plan) {
        if (HarvestLearningManager.isTeachingAt(maid.m_9236_(), plan.source()) || CropConfiguration.configuring(maid.m_9236_(), plan.source())) {
            return Outcome.TEACHING;
        }
        IItemHandler inventory = maid.getAvailableInv(true);
        // Probe rules also respect PassiveHarvestProbe's separate cooldown; the && binds before
        // the ||.
        if (cooling(maid.m_9236_(), plan.target()) || plan.rule().isProbe() && PassiveHarvestProbe.cooling(maid.m_9236_(), plan.target())) {
            return Outcome.COOLDOWN;
        }
        // Space is checked in the backpack inventory, while the tool is searched in
        // getAvailableInv(true).
        if (!hasSpace(maid.getAvailableBackpackInv())) return Outcome.NO_SPACE;
        // find also requires a simulated one-item extraction to succeed, so a stack that cannot be
        // taken out does not satisfy the tool.
        if (!plan.rule().tool().isEmpty() && find(inventory, stack -> matchesItem(stack, plan.rule().tool())) < 0) {
            return Outcome.NEED_TOOL;
        }
        return Outcome.SUCCESS;
    }

    public static Outcome execute(EntityMaid maid, HarvestPlan plan) {
        if (HarvestLearningManager.isTeachingAt(maid.m_9236_(), plan.source()) || CropConfiguration.configuring(maid.m_9236_(), plan.source())) {
            return Outcome.TEACHING;
        }
        // IMMATURE covers a non-server level, a maid whose brain cannot move, and a world that no
        // longer matches the plan, since unchanged re-plans from the source.
        if (!(maid.m_9236_() instanceof ServerLevel level) || !maid.canBrainMoving() || !HarvestPlanner.unchanged(level, plan)) {
            return Outcome.IMMATURE;
        }
        // RUNNING.add comes last so a maid is only claimed once the cooldown checks pass; these
        // early returns happen before the try, so they record no cooldown and never remove another
        // run's RUNNING entry.
        if (cooling(level, plan.target()) || plan.rule().isProbe() && PassiveHarvestProbe.cooling(level, plan.target()) || !RUNNING.add(maid.m_20148_())) {
            return Outcome.COOLDOWN;
        }
        TargetKey key = new TargetKey(level.m_46472_().m_135782_(), plan.target());
        // Starts as ERROR so that if perform throws, the finally block still sees ERROR and
        // applies the 100 cooldown.
        Outcome outcome = Outcome.ERROR;
        try {
            outcome = perform(maid, level, plan);
            return outcome;
        } catch (RuntimeException error) {
            LogUtils.getLogger().warn(
                    "Harvest operation failed at {} with rule {}",
                    plan.target(), plan.rule().id(), error
            );
            return Outcome.ERROR;
        } finally {
            RUNNING.remove(maid.m_20148_());
            // Only probe rules that ran but changed nothing report a failed probe at the target.
            if (plan.rule().isProbe() && outcome == Outcome.NO_CHANGE) {
                PassiveHarvestProbe.failed(level, plan.target());
            }
            // For example, a success with a rule cooldown of 40 at level time 1000 stores 1040,
            // while any other outcome at that time stores 1100.
            long duration = outcome == Outcome.SUCCESS ? plan.rule().cooldown() : 100;
            COOLDOWNS.put(key, level.m_46467_() + duration);
        }
    }

    private static Outcome perform(EntityMaid maid, ServerLevel level, HarvestPlan plan) {
        Vec3 center = Vec3.m_82512_(plan.target());
        Vec3 eyes = maid.m_146892_();
        // Checks run in order reach, backpack space, the maid's permission to destroy the block,
        // then tool presence, each returning before the fake player is touched.
        if (!canReach(maid, eyes, plan.target())) return Outcome.TOO_FAR;
        if (!hasSpace(maid.getAvailableBackpackInv())) return Outcome.NO_SPACE;
        if (!maid.canDestroyBlock(plan.target())) return Outcome.BLOCKED;

        IItemHandler inventory = maid.getAvailableInv(true);
        int toolSlot = plan.rule().tool().isEmpty()
                ? -1
                : find(inventory, stack -> matchesItem(stack, plan.rule().tool()));
        if (!plan.rule().tool().isEmpty() && toolSlot < 0) return Outcome.NEED_TOOL;

        // The same profile can yield a reused fake player, so drain first empties whatever it may
        // still hold.
        FakePlayer player = FakePlayerFactory.get(level, new GameProfile(maid.m_20148_(), "MaidHarvester"));
        drain(player, maid, plan.target());
        // Position and rotation are copied from the maid so the interaction happens from the
        // maid's viewpoint; survival mode makes breaking follow survival rules.
        player.m_6034_(maid.m_20185_(), maid.m_20186_(), maid.m_20189_());
        player.m_146922_(maid.m_146908_());
        player.m_146926_(maid.m_146909_());
        player.m_20260_(false);
        player.f_8941_.m_143473_(GameType.SURVIVAL);
        boolean toolLeased = false;
        try {
            // One item is leased from the tool slot into the main hand; toolLeased lets the outer
            // finally put it back on any early return or exception.
            if (toolSlot >= 0) {
                ItemStack tool = inventory.extractItem(toolSlot, 1, false);
                if (tool.m_41619_()) return Outcome.NEED_TOOL;
                player.m_21008_(InteractionHand.MAIN_HAND, tool);
                toolLeased = true;
            }
            // Checked again just before acting; returning IMMATURE here still returns the leased
            // tool through the finally block.
            if (!HarvestPlanner.unchanged(level, plan)) return Outcome.IMMATURE;

            // Existing item entities within 1.5 blocks of the target are recorded so collect only
            // counts drops that appear during the interaction.
            AABB dropBounds = new AABB(plan.target()).m_82400_(1.5);
            Set<UUID> oldDrops = new HashSet<>();
            for (ItemEntity drop : level.m_45976_(ItemEntity.class, dropBounds)) oldDrops.add(drop.m_20148_());
            // Block entity data and the held stack are snapshotted so the comparisons after the
            // interaction can detect changes.
            BlockEntity before = level.m_7702_(plan.target());
            CompoundTag beforeData = before == null ? null : before.m_187480_();
            ItemStack oldHand = player.m_21205_().m_41777_();

            // RIGHT_CLICK uses the item on the block at its center through the rule's face;
            // otherwise a block whose destroy speed is negative, or a destroy the game mode
            // refuses, is BLOCKED.
            if (plan.rule().action() == HarvestAction.RIGHT_CLICK) {
                BlockHitResult hit = new BlockHitResult(center, plan.rule().face(), plan.target(), false);
                player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND, hit);
            } else {
                if (plan.targetState().m_60800_(level, plan.target()) < 0) return Outcome.BLOCKED;
                if (!player.f_8941_.m_9280_(plan.target())) return Outcome.BLOCKED;
            }

            // Four change signals follow: block state, block entity data, new drops, and items
            // that ended up in the fake player's inventory.
            boolean worldChanged = !level.m_8055_(plan.target()).equals(plan.targetState());
            before = level.m_7702_(plan.target());
            boolean dataChanged = !Objects.equals(beforeData, before == null ? null : before.m_187480_());
            boolean dropsChanged = collect(level, dropBounds, oldDrops, maid);
            boolean inventoryChanged = false;
            for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
                ItemStack stack = player.m_150109_().m_8020_(slot);
                // A slot counts as changed unless it is the selected slot still holding the
                // pre-interaction item; a used tool of the same item type, for instance one that
                // only lost durability, does not count because the item type check also has to
                // differ.
                if (!stack.m_41619_() && (slot != player.m_150109_().f_35977_ || oldHand.m_41619_()
                        || !ItemStack.m_150942_(stack, oldHand) && stack.m_41720_() != oldHand.m_41720_())) {
                    inventoryChanged = true;
                }
            }
            // A break must alter the block; a probe must yield items; any other action needs at
            // least one of the four signals.
            if (plan.rule().action() == HarvestAction.LEFT_BREAK && !worldChanged) {
                return Outcome.NO_CHANGE;
            }
            if (plan.rule().isProbe() && !dropsChanged && !inventoryChanged) {
                return Outcome.NO_CHANGE;
            }
            if (!worldChanged && !dataChanged && !dropsChanged && !inventoryChanged) {
                return Outcome.NO_CHANGE;
            }
            // confirm is told whether the interaction produced items, as drops or inventory gains.
            PassiveHarvestProbe.confirm(maid, plan, dropsChanged || inventoryChanged);

            // The tool goes back before replanting so the main hand is free for the seed; clearing
            // the flag keeps the finally block from returning it twice.
            if (toolLeased) {
                returnTool(player, maid, plan.target(), inventory, toolSlot);
                toolLeased = false;
            }
            // Items gained by the fake player reach the maid's inventory before seeds are searched
            // for, so a seed just harvested can be replanted.
            drain(player, maid, plan.target());

            // Replanting happens only when the rule asks for it and the target's block type
            // changed; a crop that stays the same block after a right-click succeeds without
            // replanting.
            if (!plan.rule().needsReplant()) return Outcome.SUCCESS;
            BlockState currentState = level.m_8055_(plan.target());
            if (currentState.m_60734_() == plan.targetState().m_60734_()) return Outcome.SUCCESS;
            // No matching seed is not a failure: the harvest itself already succeeded.
            IItemHandler replantInventory = maid.getAvailableInv(true);
            int seedSlot = find(replantInventory, stack -> seedMatches(stack, plan, level));
            if (seedSlot < 0) return Outcome.SUCCESS;
            // Water-logged crops may be replanted into a water source left behind by the harvest
            boolean restoreWater = plan.rule().replantInWater()
                    && plan.targetState().m_60819_().m_205070_(FluidTags.f_13131_)
                    && currentState.m_60713_(Blocks.f_49990_)
                    && currentState.m_60819_().m_76170_();
            // The cleared spot must be air or replaceable and hold no fluid, unless restoreWater
            // allows a leftover water source; otherwise replanting fails.
            if (!(currentState.m_60795_() || currentState.m_247087_()) || !currentState.m_60819_().m_76178_() && !restoreWater) {
                return Outcome.REPLANT_FAILED;
            }
            ItemStack seed = replantInventory.extractItem(seedSlot, 1, false);
            // An empty extraction is treated as having nothing to plant rather than as a failure.
            if (seed.m_41619_()) return Outcome.SUCCESS;
            player.m_21008_(InteractionHand.MAIN_HAND, seed);
            return plant(level, player, plan) ? Outcome.SUCCESS : Outcome.REPLANT_FAILED;
        } finally {
            // Runs on every exit from the try block, including exceptions, so a leased tool and
            // any seed left in hand after a failed plant go back to the maid.
            if (toolLeased) returnTool(player, maid, plan.target(), inventory, toolSlot);
            drain(player, maid, plan.target());
            player.m_20260_(false);
        }
    }

    /**
     * Places the seed held in the main hand by clicking the support block, which sits at the
     * rule's plantSupport offset from the target, and reports whether the target ends up as the
     * original block type.
     */
    private static boolean plant(ServerLevel level, FakePlayer player, HarvestPlan plan) {
        int[] support = plan.rule().plantSupport();
        BlockPos supportPos = plan.target().m_7918_(support[0], support[1], support[2]);
        if (!HarvestPlanner.loaded(level, supportPos)) return false;
        Direction face = plan.rule().face();
        // The hit point is on the surface of the support block's face: its center moved half a
        // block along the face normal, e.g. the top surface of the block below for a (0,-1,0)
        // support clicked on UP.
        BlockHitResult hit = new BlockHitResult(
                Vec3.m_82512_(supportPos).m_82549_(Vec3.m_82528_(face.m_122436_()).m_82490_(0.5D)),
                face,
                supportPos,
                false
        );
        UseOnContext context = new UseOnContext(player, InteractionHand.MAIN_HAND, hit);
        ItemStack seed = player.m_21205_();
        // For block items the placement is simulated first: it must land exactly on the target,
        // produce the target's block type and be able to survive there, so nothing is consumed on
        // a doomed attempt.
        if (seed.m_41720_() instanceof BlockItem block) {
            BlockPlaceContext placeContext = new BlockPlaceContext(context);
            if (!placeContext.m_8083_().equals(plan.target())) {
                LogUtils.getLogger().debug(
                        "Seed placement targets {} instead of {}",
                        placeContext.m_8083_(),
                        plan.target()
                );
                return false;
            }
            BlockState planted = block.m_40614_().m_5573_(placeContext);
            if (planted == null || planted.m_60734_() != plan.targetState().m_60734_()
                    || !planted.m_60710_(level, plan.target())) {
                LogUtils.getLogger().debug(
                        "Seed placement cannot survive at {}: {}, support={}, light={}, sky={}",
                        plan.target(),
                        planted,
                        level.m_8055_(supportPos),
                        level.m_45524_(plan.target(), 0),
                        level.m_45527_(plan.target())
                );
                return false;
            }
        } else if (plan.rule().seed().isEmpty() && !seedMatches(seed, plan, level)) {
            // A non-block item must pass seedMatches when the rule names no seed; a configured
            // seed was already chosen by matchesItem.
            return false;
        }
        // The Forge right-click event lets protection handlers cancel or deny item use before the
        // seed is used.
        PlayerInteractEvent.RightClickBlock event = ForgeHooks.onRightClickBlock(
                player,
                InteractionHand.MAIN_HAND,
                supportPos,
                hit
        );
        if (event.isCanceled() || event.getUseItem() == Event.Result.DENY) return false;
        // Success is judged by the block now at the target, not by the returned InteractionResult.
        InteractionResult result = seed.m_41661_(context);
        if (level.m_8055_(plan.target()).m_60734_() != plan.targetState().m_60734_()) {
            LogUtils.getLogger().debug(
                    "Seed use returned {} at {}, support={}, seed={}",
                    result,
                    plan.target(),
                    level.m_8055_(supportPos),
                    seed
            );
            return false;
        }
        // If using the item left it in hand, one is removed by hand so a successful plant always
        // costs one seed; any rest returns through drain.
        if (!player.m_21205_().m_41619_() && player.m_21205_().m_41720_() == seed.m_41720_()) {
            player.m_21205_().m_41774_(1);
        }
        return true;
    }

    /**
     * Reachable within 4.5 blocks of the eyes when a collider-only ray to the block center hits
     * nothing or hits the target itself; e.g. at 4 blocks, 16 is within the 20.25 limit.
     */
    public static boolean canReach(EntityMaid maid, Vec3 eyes, BlockPos target) {
        Vec3 blockCenter = Vec3.m_82512_(target);
        // 4.5 blocks, squared
        if (eyes.m_82557_(blockCenter) > 20.25D) return false;
        var hit = maid.m_9236_().m_45547_(new ClipContext(
                eyes,
                blockCenter,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                maid
        ));
        return hit.m_6662_() == HitResult.Type.MISS || hit.m_82425_().equals(target);
    }

    /**
     * Moves each new, non-empty item entity in bounds into the backpack, discarding it when fully
     * stored and otherwise leaving the overflow on the ground; returns true if any new drop was
     * seen, even if none fit.
     */
    private static boolean collect(ServerLevel level, AABB bounds, Set<UUID> oldDrops, EntityMaid maid) {
        boolean collected = false;
        for (ItemEntity drop : level.m_45976_(ItemEntity.class, bounds)) {
            if (oldDrops.contains(drop.m_20148_()) || drop.m_32055_().m_41619_()) continue;
            collected = true;
            ItemStack overflow = ItemHandlerHelper.insertItemStacked(maid.getAvailableBackpackInv(), drop.m_32055_(), false);
            if (overflow.m_41619_()) drop.m_146870_();
            else drop.m_32045_(overflow);
        }
        return collected;
    }

    /**
     * Empties every slot of the fake player's inventory into the maid through returnStack.
     */
    private static void drain(FakePlayer player, EntityMaid maid, BlockPos origin) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8016_(slot);
            returnStack(maid, (ServerLevel) maid.m_9236_(), origin, stack);
        }
        player.m_6915_();
    }

    /**
     * Clears the main hand before reinserting, so a later drain cannot return the tool a second
     * time; what the original slot rejects goes to the backpack or the ground.
     */
    private static void returnTool(
            FakePlayer player,
            EntityMaid maid,
            BlockPos origin,
            IItemHandler inventory,
            int toolSlot
    ) {
        ItemStack tool = player.m_21205_();
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        if (!tool.m_41619_()) {
            returnStack(maid, (ServerLevel) maid.m_9236_(), origin, inventory.insertItem(toolSlot, tool, false));
        }
    }

    /**
     * Puts the stack into the backpack and spawns whatever does not fit as an item entity at the
     * center of origin.
     */
    private static void returnStack(EntityMaid maid, ServerLevel level, BlockPos origin, ItemStack stack) {
        if (stack.m_41619_()) return;
        ItemStack remainder = ItemHandlerHelper.insertItemStacked(maid.getAvailableBackpackInv(), stack, false);
        if (!remainder.m_41619_()) {
            ItemEntity leftover = new ItemEntity(
                    level,
                    origin.m_123341_() + 0.5D,
                    origin.m_123342_() + 0.5D,
                    origin.m_123343_() + 0.5D,
                    remainder
            );
            leftover.m_32060_();
            level.m_7967_(leftover);
        }
    }

    /**
     * A requirement starting with "#" names an item tag, anything else an item registry id; an
     * empty requirement, an empty stack or an unparseable id never matches.
     */
    public static boolean matchesItem(ItemStack stack, String requirement) {
        if (stack.m_41619_() || requirement.isEmpty()) return false;
        String value = requirement.startsWith("#") ? requirement.substring(1) : requirement;
        ResourceLocation location = ResourceLocation.m_135820_(value);
        if (location == null) return false;
        return requirement.startsWith("#")
                ? stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, location))
                : location.equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }

    /**
     * A configured seed string decides alone; otherwise a block item must place the target's
     * block, or an IPlantable must report that block at the target, with any exception counting as
     * no match.
     */
    private static boolean seedMatches(ItemStack stack, HarvestPlan plan, Level level) {
        if (!plan.rule().seed().isEmpty()) return matchesItem(stack, plan.rule().seed());
        if (stack.m_41720_() instanceof BlockItem block) {
            return block.m_40614_() == plan.targetState().m_60734_();
        }
        if (stack.m_41720_() instanceof IPlantable plantable) {
            try {
                return plantable.getPlant(level, plan.target()).m_60713_(plan.targetState().m_60734_());
            } catch (RuntimeException ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the first slot whose stack passes the predicate and can have one item extracted in
     * simulation, or -1 when none does.
     */
    private static int find(IItemHandler inventory, Predicate<ItemStack> predicate) {
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (predicate.test(stack) && !inventory.extractItem(slot, 1, true).m_41619_()) return slot;
        }
        return -1;
    }
}
