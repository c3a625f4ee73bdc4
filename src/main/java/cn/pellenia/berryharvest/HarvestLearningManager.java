/*
 * Learns harvest rules for blocks by watching what real players do to them and turning each
 * observed harvest into a staged or saved rule. A player binds a block, and right-click and break
 * events are then snapshotted into a pending queue: nearby dropped items, inventory copies, the
 * block state and the tool. A later processPending call diffs each snapshot against the current
 * world to find evidence of a yield and the state properties that regressed. When breaking changed
 * the block, a plant lesson waits for a replanting click, a harvest-only button or a regrowth
 * event to finish it. Finished rules become per-player candidates that a manager approves, except
 * empty-hand regrowth of the same block, which is learned directly. Every table is a static map
 * shared by these steps and pruned by expire.
 */
package cn.pellenia.berryharvest;

import cn.pellenia.berryharvest.item.ModItems;
import cn.pellenia.berryharvest.network.NetworkAccess;
import cn.pellenia.berryharvest.rule.CropTypes;
import cn.pellenia.berryharvest.rule.HarvestAction;
import cn.pellenia.berryharvest.rule.HarvestPlanner;
import cn.pellenia.berryharvest.rule.HarvestRule;
import cn.pellenia.berryharvest.rule.HarvestRuleManager;
import cn.pellenia.berryharvest.rule.MaturityCheck;
import cn.pellenia.berryharvest.rule.NeighborCheck;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class HarvestLearningManager {
    /**
     * Property names treated as growth indicators. Unbound learning only accepts these in
     * beforeMaturity, and samePlantWithRecognizedRegression requires every regressed property to
     * be one of them.
     */
    private static final Set<String> GROWTH = Set.of("age", "stage", "berries", "ripe", "mature", "fruiting",
            "fruit", "fruits", "harvest", "grown", "crop", "produce", "has_fruit");
    /**
     * Property names never used as maturity evidence, even for a bound block, so orientation,
     * waterlogging and similar changes cannot become harvest conditions.
     */
    private static final Set<String> NON_GROWTH = Set.of("moisture", "note", "rotation", "delay", "power", "layers",
            "mode", "honey_level", "charges", "eggs", "candles", "signal", "bites", "level", "distance",
            "waterlogged", "facing", "axis", "half", "part", "persistent");

    /**
     * A player's chosen target, matched by dimension id, exact position and block identity until
     * the expires tick.
     */
    private record Binding(ResourceLocation dimension, BlockPos pos, Block block, long expires) {}
    /**
     * Snapshot taken when the event fires. Item entities are copied and keyed by UUID, and the
     * inventory is copied slot by slot, so that process can later detect new drops or gains.
     * canceled re-reads the event's cancel flag when the queue is processed.
     */
    private record Observation(ServerLevel level, BlockPos pos, BlockState before, ServerPlayer player, ItemStack tool,
                               Direction face, boolean bound, boolean destroy, Map<UUID, ItemStack> entities,
                               List<ItemStack> inventory, BooleanSupplier canceled) {}
    /**
     * A harvest whose break replaced the block, held until a planting click, the harvest-only
     * button or a regrowth event finishes it. neighbors holds the loaded adjacent states captured
     * when the lesson was created.
     */
    private record PlantLesson(String id, Observation harvest, HarvestRule rule, long expires,
                               Map<BlockPos, BlockState> neighbors) {}
    /**
     * A queued planting click: the block the seed was used on, the clicked face and a copy of the
     * held stack.
     */
    private record PlantObservation(PlantLesson lesson, BlockPos support, Direction face, ItemStack seed,
                                    BooleanSupplier canceled) {}
    /**
     * A learned rule waiting for approval. It expires 6000 ticks after staging.
     */
    public record Candidate(String id, UUID owner, HarvestRule rule, long expires) {}
    private static final Map<UUID, Binding> BOUND = new HashMap<>();
    private static final Map<UUID, PlantLesson> PLANT_LESSONS = new HashMap<>();
    /**
     * Insertion order matters: stage evicts an owner's oldest candidate first.
     */
    private static final Map<String, Candidate> CANDIDATES = new LinkedHashMap<>();
    /**
     * Keyed by player UUID plus the packed position, so repeated events on one block before
     * processing keep only the first snapshot.
     */
    private static final Map<String, Observation> PENDING = new LinkedHashMap<>();
    private static final List<PlantObservation> PLANT_PENDING = new ArrayList<>();
    /**
     * Per-player tick before which hint stays silent.
     */
    private static final Map<UUID, Long> NEXT_HINT = new HashMap<>();

    private HarvestLearningManager() {}

    /**
     * Current tick from the player's server, the same counter expire receives and every expires
     * field is compared against.
     */
    private static long now(ServerPlayer p) { return p.m_284548_().m_7654_().m_129921_(); }

    public static void clear() { BOUND.clear(); PLANT_LESSONS.clear(); CANDIDATES.clear(); PENDING.clear(); PLANT_PENDING.clear(); NEXT_HINT.clear(); }
    /**
     * Drops everything tied to one player, including staged candidates and queued observations
     * whose player matches.
     */
    public static void clearBinding(UUID id) { BOUND.remove(id); PLANT_LESSONS.remove(id); NEXT_HINT.remove(id); CANDIDATES.values().removeIf(c -> c.owner().equals(id)); PENDING.values().removeIf(o -> o.player().m_20148_().equals(id)); PLANT_PENDING.removeIf(o -> o.lesson().harvest().player().m_20148_().equals(id)); }

    /**
     * The old binding and lesson are removed before any check, so a failed bind leaves the player
     * with nothing bound. A successful binding lasts 1200 ticks. The relearn message is sent when
     * a learned rule already exists for the block.
     */
    public static boolean bindTarget(ServerPlayer player, BlockPos pos) {
        BOUND.remove(player.m_20148_()); PLANT_LESSONS.remove(player.m_20148_());
        if (!HarvestRuleManager.isLearningEnabled()) { message(player, "learning_disabled"); return false; }
        if (player.m_5833_() || player.m_7500_()) { message(player, "learning_survival"); return false; }
        if (!NetworkAccess.nearbyLoaded(player, pos)) { message(player, "binder_out_of_range"); return false; }
        BlockState state = player.m_9236_().m_8055_(pos);
        if (HarvestRuleManager.isNativeStemCrop(state.m_60734_())) {
            message(player, "native_crop", state.m_60734_().m_49954_()); return false;
        }
        if (HarvestRuleManager.isBlocked(state.m_60734_()) || HarvestRuleManager.isLearningExcluded(state.m_60734_())) {
            message(player, "binder_excluded", state.m_60734_().m_49954_()); return false;
        }
        HarvestRule existing = HarvestRuleManager.specificRuleFor(state.m_60734_());
        if (existing != null && !existing.isLearned()) { message(player, "manual_rule", state.m_60734_().m_49954_()); return false; }
        // The maid check comes last, after the cheaper rule checks.
        if (!nearby(player, pos)) { message(player, "learned_no_maid", state.m_60734_().m_49954_(), HarvestRuleManager.maidLearnRange()); return false; }
        BOUND.put(player.m_20148_(), new Binding(player.m_9236_().m_46472_().m_135782_(), pos.m_7949_(),
                state.m_60734_(), now(player) + 1200));
        PLANT_LESSONS.remove(player.m_20148_());
        message(player, existing == null ? "binder_bound" : "binder_relearn", state.m_60734_().m_49954_());
        return true;
    }

    /**
     * True only for an unexpired binding in the player's current dimension at exactly this
     * position and block.
     */
    private static boolean bound(ServerPlayer player, BlockPos pos, Block block) {
        Binding b = BOUND.get(player.m_20148_());
        return b != null && b.expires() > now(player) && b.dimension().equals(player.m_9236_().m_46472_().m_135782_())
                && b.pos().equals(pos) && b.block() == block;
    }

    /**
     * Needs at least one live maid within maidLearnRange of the block, owned by the player unless
     * the player can manage. When the config does not require a maid, this always passes.
     */
    private static boolean nearby(ServerPlayer player, BlockPos pos) {
        if (!HarvestRuleManager.isRequireMaidNearby()) return true;
        return !player.m_284548_().m_6443_(EntityMaid.class, new AABB(pos).m_82400_(HarvestRuleManager.maidLearnRange()),
                m -> m.m_6084_() && (NetworkAccess.canManage(player) || player.m_20148_().equals(m.m_21805_()))).isEmpty();
    }

    public static void observeRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer) return;
        // A sneaking binder click with nothing bound yet is the binding gesture itself, not a harvest.
        if (player.m_6144_() && NetworkAccess.holdingBinder(player) && !BOUND.containsKey(player.m_20148_())
                && !PLANT_LESSONS.containsKey(player.m_20148_())) return;
        // A click on the lesson's position, or on a block whose neighbour across the clicked face
        // is that position (such as the support below), counts as planting. An empty hand falls
        // through to normal observation.
        PlantLesson lesson = PLANT_LESSONS.get(player.m_20148_());
        if (lesson != null && lesson.expires() > now(player) && lesson.harvest().level() == player.m_284548_()
                && !event.getItemStack().m_41619_() && (event.getPos().equals(lesson.harvest().pos())
                || event.getPos().m_121945_(event.getFace() == null ? Direction.UP : event.getFace()).equals(lesson.harvest().pos()))) {
            if (!HarvestRuleManager.isLearningEnabled()) { hint(player, "learning_disabled"); return; }
            if (player.m_5833_() || player.m_7500_()) { hint(player, "learning_survival"); return; }
            if (event.isCanceled()) { hint(player, "learning_canceled"); return; }
            // Only one planting click per lesson is queued per processing batch.
            if (PLANT_PENDING.stream().noneMatch(p -> p.lesson() == lesson)) PLANT_PENDING.add(new PlantObservation(
                    lesson, event.getPos().m_7949_(), event.getFace() == null ? Direction.UP : event.getFace(),
                    event.getItemStack().m_41777_(), event::isCanceled));
            return;
        }
        // A missing face defaults to UP, both here and in the rule learned from it.
        observe(player, event.getPos(), player.m_9236_().m_8055_(event.getPos()), event.getItemStack(),
                event.getFace() == null ? Direction.UP : event.getFace(), false, event::isCanceled);
    }

    public static void observeBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || player instanceof FakePlayer) return;
        // Breaks record the main-hand stack as the tool and have no face, so UP is used.
        observe(player, event.getPos(), event.getState(), player.m_21205_(), Direction.UP, true, event::isCanceled);
    }

    /**
     * True when any player has an unexpired binding or plant lesson at this position in this
     * level.
     */
    public static boolean isTeachingAt(Level level, BlockPos pos) {
        if (!HarvestRuleManager.isLearningEnabled() || !(level instanceof ServerLevel server)) return false;
        long tick = server.m_7654_().m_129921_();
        return BOUND.values().stream().anyMatch(b -> b.expires() > tick && b.dimension().equals(level.m_46472_().m_135782_()) && b.pos().equals(pos))
                || PLANT_LESSONS.values().stream().anyMatch(p -> p.expires() > tick && p.harvest().level() == level && p.harvest().pos().equals(pos));
    }

    /**
     * Checks run in order, and each failure returns early. Hints are only shown when the player is
     * visibly teaching, so ordinary farming with learning enabled stays silent.
     */
    private static void observe(ServerPlayer player, BlockPos pos, BlockState state, ItemStack tool, Direction face,
                                boolean destroy, BooleanSupplier canceled) {
        if (!HarvestPlanner.loaded(player.m_9236_(), pos)) return;
        Block block = state.m_60734_();
        boolean binding = bound(player, pos, block);
        Binding requested = BOUND.get(player.m_20148_());
        boolean teaching = binding || (requested != null && requested.block() == block)
                || NetworkAccess.holdingBinder(player);
        if (!HarvestRuleManager.isLearningEnabled()) { if (teaching) hint(player, "learning_disabled"); return; }
        if (player.m_5833_() || player.m_7500_()) { if (teaching) hint(player, "learning_survival"); return; }
        if (HarvestRuleManager.isNativeStemCrop(block)) { if (teaching) hint(player, "native_crop", block.m_49954_()); return; }
        if (HarvestRuleManager.isBlocked(block) || HarvestRuleManager.isLearningExcluded(block)) { if (teaching) hint(player, "binder_excluded", block.m_49954_()); return; }
        // An expired binding for the block is reported as expired, anything else as not yet bound.
        if (teaching && !binding) { hint(player, requested != null && requested.expires() <= now(player) ? "binding_expired" : "learning_bind_first"); return; }
        if (canceled.getAsBoolean()) { if (binding) hint(player, "learning_canceled"); return; }
        HarvestRule known = HarvestRuleManager.ruleFor(block);
        // A block that already has a real rule (not a probe) is only relearned through an explicit
        // binding.
        if (known != null && !known.isProbe() && !binding) return;
        // Manual rules, which are neither learned nor fallback, are never overwritten.
        if (known != null && !known.isLearned() && !known.isFallback()) {
            if (binding) hint(player, "manual_rule", block.m_49954_()); return;
        }
        // Unbound breaks are never learned, and unbound right-clicks are only considered on
        // plant-like blocks.
        if (destroy && !binding) { if (plantLike(block)) hint(player, "learning_bind_first"); return; }
        if (!binding && !plantLike(block)) return;
        if (!nearby(player, pos)) { if (binding) hint(player, "learned_no_maid", block.m_49954_(), HarvestRuleManager.maidLearnRange()); return; }
        // Caps the queue at 256 snapshots.
        if (PENDING.size() >= 256) { if (binding) hint(player, "learning_busy"); return; }
        Map<UUID, ItemStack> drops = new HashMap<>();
        // The same 1.5-block box is searched again in produced, so drops already present are not
        // counted as yield.
        for (ItemEntity item : player.m_9236_().m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1.5)))
            drops.put(item.m_20148_(), item.m_32055_().m_41777_());
        List<ItemStack> inventory = new ArrayList<>();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) inventory.add(player.m_150109_().m_8020_(i).m_41777_());
        String key = player.m_20148_() + ":" + pos.m_121878_();
        if (PENDING.putIfAbsent(key, new Observation(player.m_284548_(), pos.m_7949_(), state, player,
                tool.m_41777_(), face, binding, destroy, drops, inventory, canceled)) == null && binding)
            message(player, "learning_observing", block.m_49954_());
    }

    public static void processPending() {
        // The queue is copied and cleared first, so entries added while processing wait for the
        // next call. One failing entry is logged and does not stop the rest.
        List<Observation> samples = new ArrayList<>(PENDING.values()); PENDING.clear();
        for (Observation o : samples) {
            try { process(o); }
            catch (RuntimeException e) { LogUtils.getLogger().warn("Rejected harvest observation", e);
                if (o.bound()) message(o.player(), "binder_no_evidence", o.before().m_60734_().m_49954_()); }
        }
        // Failed planting is always reported, since a lesson only exists after a bound or
        // deliberate harvest.
        List<PlantObservation> plants = new ArrayList<>(PLANT_PENDING); PLANT_PENDING.clear();
        for (PlantObservation p : plants) {
            try { finishPlant(p); }
            catch (RuntimeException e) { LogUtils.getLogger().warn("Rejected planting observation", e);
                message(p.lesson().harvest().player(), "learning_plant_failed"); }
        }
    }

    /**
     * When a plant lesson is still pending, the binding's expiry message is skipped because the
     * lesson sends its own plant_expired message.
     */
    public static void expire(long tick) {
        BOUND.entrySet().removeIf(e -> {
            if (e.getValue().expires() > tick) return false;
            if (!PLANT_LESSONS.containsKey(e.getKey())) notifyExpiration(e.getKey(), "binding_expired");
            return true;
        });
        PLANT_LESSONS.entrySet().removeIf(e -> {
            if (e.getValue().expires() > tick) return false;
            notifyExpiration(e.getKey(), "plant_expired"); return true;
        });
        CANDIDATES.values().removeIf(c -> c.expires() <= tick);
        // Hint cooldowns that have passed are removed, which means the player is no longer
        // silenced.
        NEXT_HINT.values().removeIf(t -> t <= tick);
    }

    /**
     * Players who are offline get no message; the entry is still removed by the caller.
     */
    private static void notifyExpiration(UUID id, String key) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        ServerPlayer player = server.m_6846_().m_11259_(id);
        if (player != null) message(player, key);
    }

    /**
     * Runs after the event has been applied, comparing the snapshot with the live world.
     * Disconnected players, players who changed level and unloaded positions are dropped silently.
     */
    private static void process(Observation o) {
        if (o.player().m_9232_() || o.player().m_284548_() != o.level()
                || !HarvestPlanner.loaded(o.level(), o.pos())) return;
        if (!HarvestRuleManager.isLearningEnabled()) { if (o.bound()) message(o.player(), "learning_disabled"); return; }
        if (o.canceled().getAsBoolean()) { if (o.bound()) message(o.player(), "learning_canceled"); return; }
        BlockState after = o.level().m_8055_(o.pos());
        // Evidence needs both a changed state and a yield, as found by produced.
        if (after.equals(o.before()) || !produced(o)) { if (o.bound()) message(o.player(), "binder_no_evidence", o.before().m_60734_().m_49954_()); return; }
        // A break, or a bound click that left air, takes maturity from the pre-harvest state
        // alone. Otherwise it comes from which properties regressed.
        MaturityCheck maturity = o.destroy() || (o.bound() && after.m_60795_())
                ? beforeMaturity(o.before(), o.bound())
                : transitionMaturity(o.before(), after, o.bound());
        if (maturity == null) { if (o.bound()) message(o.player(), "binder_no_evidence", o.before().m_60734_().m_49954_()); return; }
        String blockId = ForgeRegistries.BLOCKS.getKey(o.before().m_60734_()).toString();
        HarvestRule known = HarvestRuleManager.specificRuleFor(o.before().m_60734_());
        // An existing learned rule is copied and updated so other fields it holds are kept. A new
        // rule gets an id built from the block id with ':' replaced by '_'.
        HarvestRule rule = known != null && known.isLearned() ? known.copy()
                : new HarvestRule("learned_" + blockId.replace(':', '_'), List.of(blockId), maturity,
                HarvestAction.RIGHT_CLICK, null);
        rule.setMaturity(maturity);
        rule.setAction(o.destroy() ? HarvestAction.LEFT_BREAK : HarvestAction.RIGHT_CLICK);
        rule.setReplant(false);
        // An empty hand, or breaking with the binder itself, records no tool requirement.
        rule.setTool(o.tool().m_41619_() || (o.destroy() && o.tool().m_150930_(ModItems.CROP_BINDER.get()))
                ? "" : ForgeRegistries.ITEMS.getKey(o.tool().m_41720_()).toString());
        rule.setFace(o.face()); rule.markLearned();
        // A break that replaced the block needs a replanting step. An after-state that is neither
        // air nor passes the m_247087_ check cannot be replanted, so it is rejected.
        if (o.destroy() && after.m_60734_() != o.before().m_60734_()) {
            if (!after.m_60795_() && !after.m_247087_()) { message(o.player(), "learning_unsupported"); return; }
            Map<BlockPos, BlockState> neighbors = new HashMap<>();
            for (Direction direction : Direction.values()) {
                BlockPos adjacent = o.pos().m_121945_(direction);
                if (HarvestPlanner.loaded(o.level(), adjacent)) neighbors.put(adjacent, o.level().m_8055_(adjacent));
            }
            // The lesson lasts 1200 ticks from now. The button runs the harvestonly command with
            // this lesson's id, which finishWithoutReplant checks.
            PlantLesson lesson = new PlantLesson(UUID.randomUUID().toString(), o, rule, now(o.player()) + 1200,
                    Map.copyOf(neighbors));
            PLANT_LESSONS.put(o.player().m_20148_(), lesson);
            message(o.player(), "learning_plant", o.before().m_60734_().m_49954_());
            o.player().m_213846_(Component.m_237115_("message.tlm_berry_harvest_compat.learning_harvest_only_button")
                    .m_130938_(style -> style.m_131140_(ChatFormatting.GOLD).m_131162_(true)
                            .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                    "/tlmharvest harvestonly " + lesson.id()))));
            return;
        }
        // Only an unbound, empty-hand click on a block that stayed the same and regressed only in
        // GROWTH properties is learned without approval. Everything else is staged.
        boolean automatic = !o.bound() && !o.destroy() && o.tool().m_41619_()
                && samePlantWithRecognizedRegression(o.before(), after);
        if (automatic) {
            if (HarvestRuleManager.learn(rule)) { if (HarvestRuleManager.isLearningNotify()) message(o.player(), "learned", o.before().m_60734_().m_49954_()); }
            else message(o.player(), "learning_save_failed");
        } else stage(o.player(), rule);
        // The binding is used up by any accepted observation, staged or learned.
        BOUND.remove(o.player().m_20148_());
    }

    private static void finishPlant(PlantObservation p) {
        PlantLesson lesson = p.lesson(); Observation o = lesson.harvest();
        // Ignored when the lesson was replaced, has expired, or the player has left its level.
        if (PLANT_LESSONS.get(o.player().m_20148_()) != lesson || lesson.expires() <= now(o.player())
                || o.player().m_284548_() != o.level() || !HarvestPlanner.loaded(o.level(), o.pos())) return;
        if (!HarvestRuleManager.isLearningEnabled()) { message(o.player(), "learning_disabled"); return; }
        if (p.canceled().getAsBoolean()) { message(o.player(), "learning_canceled"); return; }
        // Planting only counts if the harvested block type is back at the harvest position.
        if (o.level().m_8055_(o.pos()).m_60734_() != o.before().m_60734_()) { message(o.player(), "learning_plant_failed"); return; }
        HarvestRule rule = lesson.rule();
        rule.setReplant(true);
        rule.setSeed(ForgeRegistries.ITEMS.getKey(p.seed().m_41720_()).toString());
        rule.setReplantInWater(o.before().m_60819_().m_205070_(FluidTags.f_13131_));
        // The support is stored relative to the harvest position. For example, harvest at
        // (10,64,5) with the seed used on (10,63,5) gives {0,-1,0}.
        rule.setPlantSupport(new int[]{p.support().m_123341_() - o.pos().m_123341_(), p.support().m_123342_()
                - o.pos().m_123342_(), p.support().m_123343_() - o.pos().m_123343_()});
        rule.setFace(p.face()); stage(o.player(), rule);
        PLANT_LESSONS.remove(o.player().m_20148_()); BOUND.remove(o.player().m_20148_());
    }

    /**
     * A new candidate replaces the owner's earlier one for the same block patterns. Beyond 8 per
     * owner the oldest are evicted, and a global total of 128 refuses staging. Managers receive an
     * approve button whose hover text shows the rule summary.
     */
    private static void stage(ServerPlayer player, HarvestRule rule) {
        rule.finishLoad();
        CANDIDATES.values().removeIf(c -> c.owner().equals(player.m_20148_()) && c.rule().blockPatterns().equals(rule.blockPatterns()));
        while (CANDIDATES.values().stream().filter(c -> c.owner().equals(player.m_20148_())).count() >= 8)
            CANDIDATES.remove(CANDIDATES.values().stream().filter(c -> c.owner().equals(player.m_20148_())).findFirst().orElseThrow().id());
        if (CANDIDATES.size() >= 128) { message(player, "learning_busy"); return; }
        String id = UUID.randomUUID().toString();
        CANDIDATES.put(id, new Candidate(id, player.m_20148_(), rule, now(player) + 6000));
        message(player, "learning_candidate", rule.blockPatterns().get(0));
        if (NetworkAccess.canManage(player)) player.m_213846_(Component.m_237115_("message.tlm_berry_harvest_compat.learning_confirm_button")
                .m_130938_(style -> style.m_131140_(ChatFormatting.GREEN).m_131162_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tlmharvest approve " + id))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(rule.summary())))));
    }

    /**
     * Managers see every unexpired candidate; other players see only their own.
     */
    public static List<Candidate> candidates(ServerPlayer viewer) {
        return CANDIDATES.values().stream().filter(c -> c.expires() > now(viewer)
                && (NetworkAccess.canManage(viewer) || c.owner().equals(viewer.m_20148_()))).toList();
    }

    /**
     * Block, exclusion and manual-rule checks are repeated because config or rules may have
     * changed since staging. If learn fails, the candidate stays and can be retried.
     */
    public static boolean approve(ServerPlayer player, String id) {
        if (!NetworkAccess.canManage(player) || !HarvestRuleManager.isLearningEnabled()) return false;
        Candidate candidate = CANDIDATES.get(id);
        if (candidate == null || candidate.expires() <= now(player)) return false;
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(candidate.rule().blockPatterns().get(0)));
        if (block == null || HarvestRuleManager.isBlocked(block) || HarvestRuleManager.isLearningExcluded(block)) return false;
        HarvestRule known = HarvestRuleManager.specificRuleFor(block);
        if (known != null && !known.isLearned()) return false;
        if (!HarvestRuleManager.learn(candidate.rule())) return false;
        CANDIDATES.remove(id); return true;
    }

    /**
     * The owner or a manager can reject, even after expiry.
     */
    public static boolean reject(ServerPlayer player, String id) {
        Candidate c = CANDIDATES.get(id);
        if (c == null || !(NetworkAccess.canManage(player) || c.owner().equals(player.m_20148_()))) return false;
        CANDIDATES.remove(id); return true;
    }

    private static boolean plantLike(Block block) {
        return CropTypes.isPlantLike(block);
    }

    /**
     * First looks for an item entity near the block that is new, no longer matches its snapshot,
     * or grew in count. Then it removes the snapshot inventory from the current one stack by
     * stack. For example, 3 of an item before and 5 after leaves 2 unmatched, which counts as
     * yield unless that item is the tool's item.
     */
    private static boolean produced(Observation o) {
        for (ItemEntity item : o.level().m_45976_(ItemEntity.class, new AABB(o.pos()).m_82400_(1.5))) {
            ItemStack old = o.entities().get(item.m_20148_()); ItemStack current = item.m_32055_();
            if (!current.m_41619_() && (old == null || !ItemStack.m_150942_(current, old) || current.m_41613_() > old.m_41613_()))
                return true;
        }
        List<ItemStack> remaining = new ArrayList<>();
        for (ItemStack old : o.inventory()) if (!old.m_41619_()) remaining.add(old.m_41777_());
        for (int i = 0; i < o.player().m_150109_().m_6643_(); i++) {
            ItemStack current = o.player().m_150109_().m_8020_(i);
            if (current.m_41619_()) continue;
            int count = current.m_41613_();
            for (ItemStack old : remaining) {
                if (!ItemStack.m_150942_(old, current)) continue;
                int used = Math.min(count, old.m_41613_());
                old.m_41774_(used);
                count -= used;
                if (count == 0) break;
            }
            if (count > 0 && (o.tool().m_41619_() || current.m_41720_() != o.tool().m_41720_())) return true;
        }
        return false;
    }

    /**
     * Reuses the unbound transition rules, then requires every regressed property to be a growth
     * name.
     */
    private static boolean samePlantWithRecognizedRegression(BlockState before, BlockState after) {
        MaturityCheck check = transitionMaturity(before, after, false);
        return before.m_60734_() == after.m_60734_() && check != null
                && check.expectedStates().keySet().stream().allMatch(GROWTH::contains);
    }

    /** Completes the player's pending plant lesson as a harvest-only rule without replanting. */
    public static boolean finishWithoutReplant(ServerPlayer player, String lessonId) {
        // The lesson id must match the button's id, so a button from a replaced lesson does
        // nothing. The state checks mirror those used when teaching.
        PlantLesson lesson = PLANT_LESSONS.get(player.m_20148_());
        if (lesson == null || !lesson.id().equals(lessonId) || lesson.expires() <= now(player)
                || lesson.harvest().level() != player.m_284548_() || !HarvestRuleManager.isLearningEnabled()
                || player.m_7500_() || player.m_5833_()) return false;
        finishHarvestOnly(lesson, null); return true;
    }
    /**
     * Shared by the harvest-only button and regrowth. A non-null parent adds the neighbour
     * requirement before staging.
     */
    private static void finishHarvestOnly(PlantLesson lesson, NeighborCheck parent) {
        Observation o = lesson.harvest(); HarvestRule rule = lesson.rule();
        rule.setReplant(false); rule.setSeed("");
        if (parent != null) rule.addCondition(parent);
        stage(o.player(), rule); PLANT_LESSONS.remove(o.player().m_20148_()); BOUND.remove(o.player().m_20148_());
    }

    /**
     * When a pending plant lesson's block regrows from an unchanged adjacent parent plant, the lesson is
     * finished as a harvest-only rule that requires that parent block at the same offset. The grow
     * event is posted at the parent's position with the parent's original state.
     */
    public static void observeRegrowth(BlockEvent.CropGrowEvent.Post event) {
        // Only loaded server levels are considered. Each pending lesson is checked against the
        // grown parent.
        if (!HarvestRuleManager.isLearningEnabled() || !(event.getLevel() instanceof ServerLevel level)) return;
        // Iterates over a copy because finishHarvestOnly removes lessons from PLANT_LESSONS.
        for (PlantLesson lesson : List.copyOf(PLANT_LESSONS.values())) {
            Observation o = lesson.harvest(); BlockPos pos = o.pos(); BlockState grown = level.m_8055_(pos);
            BlockState parent = event.getOriginalState();
            // The event position must be one of the recorded neighbours, and the harvest block
            // must be back. The parent must be a different, non-air, plant-like, non-excluded
            // block.
            if (o.level() != level || !lesson.neighbors().containsKey(event.getPos()) || lesson.expires() <= now(o.player())
                    || o.player().m_9232_() || o.player().m_284548_() != level
                    || !grown.m_60713_(o.before().m_60734_()) || parent.m_60795_()
                    || parent.m_60713_(o.before().m_60734_()) || !CropTypes.isPlantLike(parent.m_60734_())
                    || HarvestRuleManager.isLearningExcluded(parent.m_60734_())) continue;
            for (Map.Entry<BlockPos, BlockState> entry : lesson.neighbors().entrySet()) {
                BlockPos adjacent = entry.getKey();
                // The parent must still match both the state recorded at lesson time and the
                // current state at that position.
                if (!adjacent.equals(event.getPos()) || !entry.getValue().equals(parent) || !HarvestPlanner.loaded(level, adjacent)
                        || !level.m_8055_(adjacent).equals(parent)) continue;
                Map<String, String> properties = new LinkedHashMap<>();
                for (Property<?> p : parent.m_61147_()) properties.put(p.m_61708_(), MaturityCheck.serialized(parent, p.m_61708_()));
                // Parents with more than 16 properties are skipped, so conditions stay small.
                if (properties.size() > 16) continue;
                // The offset runs from the harvest position to the parent. For example, a parent
                // at (4,70,4) above a harvest at (4,69,4) gives {0,1,0}.
                BlockPos offset = adjacent.m_121996_(pos);
                NeighborCheck condition = new NeighborCheck(new int[]{offset.m_123341_(), offset.m_123342_(),
                        offset.m_123343_()}, List.of(ForgeRegistries.BLOCKS.getKey(parent.m_60734_()).toString()),
                        properties.isEmpty() ? MaturityCheck.always() : MaturityCheck.state(properties));
                message(o.player(), "learning_regrown", o.before().m_60734_().m_49954_());
                finishHarvestOnly(lesson, condition); break;
            }
        }
    }

    /** Returns the pre-harvest values of the growth properties that regressed, or null when none did. */
    public static MaturityCheck transitionMaturity(BlockState before, BlockState after, boolean bound) {
        // When the block type changed, only a bound, plant-like block that did not become air is
        // accepted, using its full pre-harvest state.
        if (before.m_60734_() != after.m_60734_()) {
            return bound && plantLike(before.m_60734_()) && !after.m_60795_() ? beforeMaturity(before, true) : null;
        }
        Map<String, String> changed = new LinkedHashMap<>();
        for (Property<?> p : before.m_61147_()) {
            String name = p.m_61708_();
            String a = MaturityCheck.serialized(before, name), b = MaturityCheck.serialized(after, name);
            if (Objects.equals(a, b) || NON_GROWTH.contains(name)) continue;
            // While bound, any changed property counts. Otherwise an integer must fall, a boolean
            // must go from true to false, or an age/stage/growth enum must leave a ripe-like
            // value. For example, age 3 to 0 records {"age":"3"}.
            boolean regression = bound || (p instanceof IntegerProperty ip && before.m_61143_(ip) > after.m_61143_(ip))
                    || (p instanceof BooleanProperty bp && before.m_61143_(bp) && !after.m_61143_(bp))
                    || (p instanceof EnumProperty<?> && Set.of("age", "stage", "growth").contains(name)
                    && Set.of("ripe", "mature", "fruit", "fruits", "ready").contains(a)
                    && !Set.of("ripe", "mature", "fruit", "fruits", "ready").contains(b));
            if (regression) changed.put(name, a);
        }
        return changed.isEmpty() ? null : MaturityCheck.state(changed);
    }

    /**
     * Bound: every property except NON_GROWTH names. Unbound: only GROWTH names, and only an
     * integer at its maximum or a boolean that is true. For example, age 7 of 0..7 gives
     * {"age":"7"}.
     */
    static MaturityCheck beforeMaturity(BlockState before, boolean bound) {
        Map<String, String> values = new LinkedHashMap<>();
        for (Property<?> p : before.m_61147_()) {
            String name = p.m_61708_();
            if (NON_GROWTH.contains(name) || (!bound && !GROWTH.contains(name))) continue;
            if (!bound && !(p instanceof IntegerProperty ip && before.m_61143_(ip).equals(Collections.max(ip.m_6908_())))
                    && !(p instanceof BooleanProperty bp && before.m_61143_(bp)))
                continue;
            values.put(name, MaturityCheck.serialized(before, name));
        }
        // A bound plant-like block with nothing usable still gets an always-true check; otherwise
        // the result is null and counts as no evidence.
        return !values.isEmpty() ? MaturityCheck.state(values)
                : bound && plantLike(before.m_60734_()) ? MaturityCheck.always() : null;
    }

    public static void message(ServerPlayer player, String key, Object... args) {
        // Every key is prefixed with the mod's message namespace.
        player.m_213846_(Component.m_237110_("message.tlm_berry_harvest_compat." + key, args));
    }
    /**
     * Sends at most one hint per player every 40 ticks; hints during the cooldown are dropped, not
     * queued.
     */
    private static void hint(ServerPlayer player, String key, Object... args) {
        if (NEXT_HINT.getOrDefault(player.m_20148_(), 0L) > now(player)) return;
        NEXT_HINT.put(player.m_20148_(), now(player) + 40);
        message(player, key, args);
    }
}
