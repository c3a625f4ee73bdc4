/*
 * Runs per-player setup sessions that let a player holding the crop binder define a custom harvest
 * rule for the block a maid is near. open checks the player, the position, the block and nearby
 * maids, then stores a Session and builds the packet that fills the setup screen from the block's
 * properties, any existing or suggested rule, and the player's items. save accepts that screen's
 * reply only while the same session token is live and the same conditions still hold, then builds
 * and stores a HarvestRule. configuring lets other code ask whether a position has a live session,
 * and expire, clear and cancel remove sessions.
 */
package cn.pellenia.berryharvest;

import cn.pellenia.berryharvest.item.ModItems;
import cn.pellenia.berryharvest.network.NetworkAccess;
import cn.pellenia.berryharvest.network.OpenCropSetupPacket;
import cn.pellenia.berryharvest.network.SaveCropSetupPacket;
import cn.pellenia.berryharvest.rule.HarvestAction;
import cn.pellenia.berryharvest.rule.HarvestRule;
import cn.pellenia.berryharvest.rule.HarvestRuleManager;
import cn.pellenia.berryharvest.rule.MaturityCheck;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public final class CropConfiguration {
    /**
     * token ties a save packet to this exact open; previous is the fingerprint of the custom rule
     * that existed at open time, handed to saveCustomRule on save.
     */
    private record Session(UUID token, ResourceLocation dimension, BlockPos pos,
                           BlockState state, long expires, String previous) {
    }

    /**
     * Keyed by player UUID, so each player has at most one session and a new open replaces the old
     * one.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private CropConfiguration() {
    }

    private static long now(ServerPlayer player) {
        return player.m_284548_().m_7654_().m_129921_();
    }

    public static void clear() {
        SESSIONS.clear();
    }

    public static void clear(UUID player) {
        SESSIONS.remove(player);
    }

    /**
     * Removes only sessions whose expiry is strictly before now, the same boundary that
     * configuring and save use, so a session is still live on its expiry tick.
     */
    public static void expire(long now) {
        SESSIONS.values().removeIf(session -> session.expires() < now);
    }

    /**
     * The token must match, so a cancel from an earlier screen cannot drop a session opened later.
     */
    public static void cancel(ServerPlayer player, UUID token) {
        Session session = SESSIONS.get(player.m_20148_());
        if (session != null && session.token().equals(token)) {
            clear(player.m_20148_());
        }
    }

    /**
     * Checks every player's session, not one player's; returns false when f_46443_ is set or
     * m_7654_ gives null, because the expiry counter comes from there.
     */
    public static boolean configuring(Level level, BlockPos pos) {
        if (level.f_46443_ || level.m_7654_() == null) {
            return false;
        }
        long now = level.m_7654_().m_129921_();
        return SESSIONS.values().stream().anyMatch(session -> session.expires() >= now
                && session.dimension().equals(level.m_46472_().m_135782_())
                && session.pos().equals(pos));
    }

    private static boolean maidNearby(ServerPlayer player, BlockPos pos) {
        // Counts only maids inside a box around the block grown by maidLearnRange that pass the
        // LivingEntity::m_6084_ filter.
        return !player.m_284548_().m_6443_(EntityMaid.class,
                new AABB(pos).m_82400_(HarvestRuleManager.maidLearnRange()),
                LivingEntity::m_6084_).isEmpty();
    }

    /**
     * Any session the player already had is dropped first, so a failed check leaves none; each
     * failed check sends the player a message and returns null.
     */
    public static OpenCropSetupPacket open(ServerPlayer player, BlockPos pos) {
        clear(player.m_20148_());
        if (player.m_5833_() || !NetworkAccess.holdingBinder(player)) {
            HarvestLearningManager.message(player, "binder_required");
            return null;
        }
        if (!NetworkAccess.nearbyLoaded(player, pos)) {
            HarvestLearningManager.message(player, "binder_out_of_range");
            return null;
        }
        BlockState state = player.m_9236_().m_8055_(pos);
        if (HarvestRuleManager.isBlocked(state.m_60734_())) {
            HarvestLearningManager.message(player, "binder_excluded", state.m_60734_().m_49954_());
            return null;
        }
        if (!maidNearby(player, pos)) {
            HarvestLearningManager.message(player, "setup_no_maid", HarvestRuleManager.maidLearnRange());
            return null;
        }
        HarvestRule existing = HarvestRuleManager.customRuleFor(state.m_60734_());
        // The session expires 6000 counts after now and remembers the block state as seen at open,
        // which save later reads its property values from.
        Session session = new Session(UUID.randomUUID(), player.m_9236_().m_46472_().m_135782_(),
                pos.m_7949_(), state, now(player) + 6000L, HarvestRuleManager.fingerprint(existing));
        SESSIONS.put(player.m_20148_(), session);
        Map<String, String> properties = new LinkedHashMap<>();
        // Keeps state property order and at most 32 names, each mapped to its current serialized
        // value.
        state.m_61147_().stream().limit(32).forEach(property -> properties.put(property.m_61708_(),
                MaturityCheck.serialized(state, property.m_61708_())));
        MaturityCheck suggested = HarvestLearningManager.beforeMaturity(state, true);
        // Preselected properties come from the existing custom rule, else the suggested maturity
        // check, else none; they are then limited to names in properties and capped at 16, the
        // most save accepts.
        List<String> active = existing != null ? new ArrayList<>(existing.maturity().expectedStates().keySet())
                : suggested == null ? List.of() : new ArrayList<>(suggested.expectedStates().keySet());
        active = active.stream().filter(properties::containsKey).limit(16).toList();
        if (existing != null) {
            // Saved target values replace current ones, so for example a saved age=7 shows as 7
            // even while the block is at age 3.
            existing.maturity().expectedStates().forEach((name, value) -> {
                if (properties.containsKey(name)) {
                    properties.put(name, value);
                }
            });
        }
        LinkedHashSet<String> items = new LinkedHashSet<>();
        // The empty entry always comes first; a LinkedHashSet keeps first-insertion order, so seed
        // and tool follow it and duplicate inventory items are added once.
        items.add("");
        // The seed may come from any rule for the block, but the tool only from a custom rule.
        HarvestRule saved = existing != null ? existing : HarvestRuleManager.ruleFor(state.m_60734_());
        String seed = saved == null ? "" : saved.seed();
        String tool = existing == null ? "" : existing.tool();
        // With no seed from a rule, the block's own item is used unless it is Items.f_41852_.
        if (seed.isEmpty() && state.m_60734_().m_5456_() != Items.f_41852_) {
            seed = ForgeRegistries.ITEMS.getKey(state.m_60734_().m_5456_()).toString();
        }
        if (!seed.isEmpty()) {
            items.add(seed);
        }
        if (!tool.isEmpty()) {
            items.add(tool);
        }
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && !stack.m_150930_(ModItems.CROP_BINDER.get())) {
                items.add(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
            }
        }
        // 0 = right click, 1 = break, 2 = break and replant
        int mode = existing == null ? 0 : existing.action() == HarvestAction.RIGHT_CLICK ? 0 :
                existing.needsReplant() ? 2 : 1;
        // Face is sent through m_122424_, the same transform save applies to the support direction
        // when storing face; DOWN is sent when no custom rule exists.
        return new OpenCropSetupPacket(session.token(), pos,
                ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString(), properties, active,
                List.copyOf(items), mode, seed, tool, existing == null ? Direction.DOWN : existing.face().m_122424_());
    }

    /**
     * Returns a message key; checks run from expired session, to changed world, to invalid input,
     * to invalid items, and stop at the first failure.
     */
    public static String save(ServerPlayer player, SaveCropSetupPacket packet) {
        Session session = SESSIONS.get(player.m_20148_());
        if (session == null || !session.token().equals(packet.token()) || session.expires() < now(player)
                || !session.dimension().equals(player.m_9236_().m_46472_().m_135782_())) {
            return "setup_expired";
        }
        // Only the block type at the position must still match; a changed property value, such as
        // crop age, does not fail this check.
        if (player.m_5833_() || !NetworkAccess.holdingBinder(player)
                || !NetworkAccess.nearbyLoaded(player, session.pos())
                || !player.m_9236_().m_8055_(session.pos()).m_60713_(session.state().m_60734_())) {
            return "setup_changed";
        }
        if (!maidNearby(player, session.pos())) {
            return "setup_changed";
        }
        // At most 16 properties, with no name listed twice.
        if (HarvestRuleManager.isBlocked(session.state().m_60734_()) || packet.mode() < 0 || packet.mode() > 2 ||
                packet.properties().size() > 16 || new HashSet<>(packet.properties()).size() != packet.properties().size()) {
            return "setup_invalid";
        }
        // A tool is always checked but may be empty; a seed is required and checked only for mode
        // 2, break and replant.
        if (!validItem(packet.tool()) || packet.mode() == 2 && (packet.seed().isEmpty() ||
                !validItem(packet.seed()))) {
            return "setup_seed_invalid";
        }
        // Values come from the state stored at open, not the current world, except properties the
        // previous custom rule already had, whose saved values are kept.
        Map<String, String> expected = new LinkedHashMap<>();
        HarvestRule previousCustom = HarvestRuleManager.customRuleFor(session.state().m_60734_());
        for (String property : packet.properties()) {
            String state = MaturityCheck.serialized(session.state(), property);
            // A null value means the named property is not on the stored state.
            if (state == null) {
                return "setup_invalid";
            }
            if (previousCustom != null && previousCustom.maturity().expectedStates().containsKey(property)) {
                state = previousCustom.maturity().expectedStates().get(property);
            }
            expected.put(property, state);
        }
        String blockId = ForgeRegistries.BLOCKS.getKey(session.state().m_60734_()).toString();
        // The id is "custom_" plus a name-based UUID of the block id, so the same block always
        // yields the same id; no selected properties gives MaturityCheck.always().
        HarvestRule rule = new HarvestRule("custom_" + UUID.nameUUIDFromBytes(
                blockId.getBytes(StandardCharsets.UTF_8)),
                List.of(blockId), expected.isEmpty() ? MaturityCheck.always() : MaturityCheck.state(expected),
                packet.mode() == 0 ? HarvestAction.RIGHT_CLICK : HarvestAction.LEFT_BREAK, null);
        rule.setReplant(packet.mode() == 2);
        rule.setSeed(packet.mode() == 2 ? packet.seed() : "");
        rule.setTool(packet.tool());
        // Support is forced to DOWN unless the rule replants; plant support stores the direction's
        // three integer components.
        Direction support = packet.mode() == 2 ? packet.support() : Direction.DOWN;
        rule.setPlantSupport(new int[]{support.m_122429_(), support.m_122430_(), support.m_122431_()});
        rule.setFace(support.m_122424_());
        // On failure the session is kept, so the player can retry until it expires.
        if (!HarvestRuleManager.saveCustomRule(rule, session.previous())) {
            return "setup_save_failed";
        }
        clear(player.m_20148_());
        if (rule.needsReplant()) {
            player.m_213846_(Component.m_237110_("message.tlm_berry_harvest_compat.prepare_replant",
                    HarvestFeedback.item(rule.seed())));
        }
        return "setup_saved";
    }

    private static boolean validItem(String id) {
        if (id.isEmpty()) {
            return true;
        }
        // A leading "#" marks an item tag name; an unparsable id gives a null key and is rejected.
        ResourceLocation key = ResourceLocation.m_135820_(id.startsWith("#") ? id.substring(1) : id);
        if (key == null) {
            return false;
        }
        if (id.startsWith("#")) {
            // Without a tag registry, no tag is accepted.
            return ForgeRegistries.ITEMS.tags() != null &&
                    ForgeRegistries.ITEMS.tags().isKnownTagName(TagKey.m_203882_(Registries.f_256913_, key));
        }
        return ForgeRegistries.ITEMS.containsKey(key) && ForgeRegistries.ITEMS.getValue(key) != Items.f_41852_;
    }
}
