/*
 * Server-to-client page of binder entries. send builds it and handle passes it to ClientHooks.
 * Pending learned candidates for the player come first, followed by the saved rule entries. The
 * packet also carries whether the player may manage entries, the rule revision used by delete
 * requests, and the page position.
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.HarvestLearningManager;
import cn.pellenia.berryharvest.client.ClientHooks;
import cn.pellenia.berryharvest.rule.HarvestAction;
import cn.pellenia.berryharvest.rule.HarvestRule;
import cn.pellenia.berryharvest.rule.HarvestRuleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record BinderListPacket(List<HarvestRuleManager.BinderEntry> entries, boolean canManage,
                               long revision, int page, int pages) {
    /**
     * Used both to slice pages in send and as the upper bound on entry count in decode.
     */
    public static final int PAGE_SIZE = 50;
    public static void send(ServerPlayer player, int requestedPage) {
        List<HarvestRuleManager.BinderEntry> all = new ArrayList<>();
        for (HarvestLearningManager.Candidate candidate : HarvestLearningManager.candidates(player)) {
            HarvestRule rule = candidate.rule();
            // Pending entries take the first block pattern as their label, so every candidate rule
            // needs at least one pattern.
            all.add(new HarvestRuleManager.BinderEntry("pending", candidate.id(),
                    rule.blockPatterns().get(0), rule.blockPatterns(), rule.action(),
                    rule.needsReplant(), rule.summary()));
        }
        all.addAll(HarvestRuleManager.binderEntries());
        // Ceiling division with a floor of 1. For example, 120 entries give 3 pages, and 0 entries
        // give 1 empty page.
        int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Clamps out-of-range requests: asking for page 7 of 3 yields page 2, so the slice is
        // entries 100 to 119, and a negative request yields page 0.
        int page = Math.max(0, Math.min(requestedPage, pages - 1));
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new BinderListPacket(List.copyOf(all.subList(page * PAGE_SIZE,
                        Math.min(all.size(), (page + 1) * PAGE_SIZE))),
                        NetworkAccess.canManage(player), HarvestRuleManager.revision(), page, pages));
    }

    public static void encode(BinderListPacket p, FriendlyByteBuf b) {
        b.writeBoolean(p.canManage); b.writeLong(p.revision);
        b.m_130130_(p.page); b.m_130130_(p.pages); b.m_130130_(p.entries.size());
        for (HarvestRuleManager.BinderEntry e : p.entries) {
            b.m_130072_(e.source(), 16); b.m_130072_(e.id(), 160);
            // Only the first block pattern goes over the wire. The full pattern list is not sent.
            b.m_130072_(e.firstBlock(), 256); b.m_130068_(e.action());
            b.writeBoolean(e.replant()); b.m_130072_(e.description(), 4096);
        }
    }

    public static BinderListPacket decode(FriendlyByteBuf b) {
        boolean manage = b.readBoolean(); long revision = b.readLong();
        int page = b.m_130242_(), pages = b.m_130242_();
        int count = b.m_130242_();
        // Rejects counts above PAGE_SIZE and page numbers outside 0 to pages - 1 before allocating
        // the list, so a bad packet fails decoding instead of building a huge or inconsistent
        // page.
        if (count < 0 || count > PAGE_SIZE || page < 0 || pages < 1
                || pages > 100_000 || page >= pages) throw new IllegalArgumentException("Invalid binder page");
        List<HarvestRuleManager.BinderEntry> rows = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String source = b.m_130136_(16);
            String id = b.m_130136_(160);
            String first = b.m_130136_(256);
            // Java evaluates these arguments left to right, so the action, replant flag and
            // description are read in the same order encode wrote them. The pattern list is
            // rebuilt as just the first block.
            rows.add(new HarvestRuleManager.BinderEntry(source, id, first,
                    List.of(first), b.m_130066_(HarvestAction.class),
                    b.readBoolean(), b.m_130136_(4096)));
        }
        return new BinderListPacket(rows, manage, revision, page, pages);
    }

    public static void handle(BinderListPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHooks.handleBinderList(p)));
        ctx.get().setPacketHandled(true);
    }
}
