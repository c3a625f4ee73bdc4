/*
 * Shows a paged, scrollable list of harvest rule entries sent by the server. Each page is
 * requested with a RequestBinderListPacket and filled in by onEntriesReceived. While a page is
 * loading, the navigation buttons are disabled and row clicks are ignored; a 100-tick fallback
 * stops a lost reply from locking the screen. When the server grants management rights, rows of
 * certain sources show delete and approve buttons. Each button goes through a confirmation screen,
 * which sends the matching packet and marks the list as loading again.
 */
package cn.pellenia.berryharvest.client;

import cn.pellenia.berryharvest.network.ApproveLearningPacket;
import cn.pellenia.berryharvest.network.BinderListPacket;
import cn.pellenia.berryharvest.network.DeleteBinderEntryPacket;
import cn.pellenia.berryharvest.network.NetworkHandler;
import cn.pellenia.berryharvest.network.RequestBinderListPacket;
import cn.pellenia.berryharvest.rule.HarvestAction;
import cn.pellenia.berryharvest.rule.HarvestRuleManager;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class CropBinderScreen extends Screen {
    /**
     * Rows start at y 76 and are 42 px tall. Drawing and clicks are limited to the band from TOP
     * to bottom().
     */
    private static final int TOP = 76;
    private static final int ROW = 42;
    private List<HarvestRuleManager.BinderEntry> entries = List.of();
    private boolean loading = true;
    private boolean canManage;
    /**
     * Revision from the last list reply, sent back with delete requests.
     */
    private long revision;
    private int page;
    private int pages = 1;
    /**
     * Pixel offset into the list, kept within 0..maxScroll() and reset when the page changes.
     */
    private int scroll;
    private int waitTicks;
    private Button previous;
    private Button next;

    public CropBinderScreen() {
        super(Component.m_237115_("screen.tlm_berry_harvest_compat.crop_binder.title"));
    }

    /**
     * The list width is the screen width minus a 24 px margin, held between 180 and 470. For
     * example, a 400-wide screen gives 376 and an 800-wide screen gives 470.
     */
    private int listWidth() {
        return Math.max(180, Math.min(470, this.f_96543_ - 24));
    }

    private int left() {
        return (this.f_96543_ - listWidth()) / 2;
    }

    private int bottom() {
        return this.f_96544_ - 38;
    }

    private int maxScroll() {
        // Total height of all rows minus the visible height, never below zero. For example, 10
        // rows (420 px) on a 250-tall screen, where 250-38-76 = 136 px is visible, gives 284.
        return Math.max(0, this.entries.size() * ROW - Math.max(1, bottom() - TOP));
    }

    @Override
    protected void m_7856_() {
        this.previous = this.m_142416_(GardenTheme.button(this.f_96543_ / 2 - 96, this.f_96544_ - 28, 28, 20, Component.m_237113_("<"), b -> request(this.page - 1)));
        this.m_142416_(GardenTheme.button(this.f_96543_ / 2 - 60, this.f_96544_ - 28, 120, 20, Component.m_237115_("screen.tlm_berry_harvest_compat.refresh"), b -> request(this.page)));
        this.next = this.m_142416_(GardenTheme.button(this.f_96543_ / 2 + 68, this.f_96544_ - 28, 28, 20, Component.m_237113_(">"), b -> request(this.page + 1)));
        // Init runs again on resize. Because of this check, a fetch is sent only on the first init
        // or while a request is still unanswered.
        if (this.loading) {
            request(this.page);
        }
        updateButtons();
    }

    private void request(int wanted) {
        // The target is clamped to the known page count, so pressing past either end re-requests
        // the edge page. For example, with pages=3, asking for page 3 requests page 2.
        int target = Mth.m_14045_(wanted, 0, this.pages - 1);
        if (target != this.page) {
            this.scroll = 0;
        }
        this.page = target;
        this.loading = true;
        this.waitTicks = 0;
        NetworkHandler.CHANNEL.sendToServer(new RequestBinderListPacket(this.page));
        updateButtons();
    }

    private void updateButtons() {
        // The buttons are null until init, and both are created together, so checking one of them
        // is enough.
        if (this.previous != null) {
            this.previous.f_93623_ = !this.loading && this.page > 0;
            this.next.f_93623_ = !this.loading && this.page + 1 < this.pages;
        }
    }

    // Stops waiting for a list reply after 100 ticks.
    @Override
    public void m_86600_() {
        // The pre-increment makes loading end on the 100th tick, about 5 s at 20 ticks per second.
        // The entries keep their old contents.
        if (this.loading && ++this.waitTicks == 100) {
            this.loading = false;
            updateButtons();
        }
    }

    public void onEntriesReceived(BinderListPacket packet) {
        // A reply for a different page resets the scroll. The server's page and page count replace
        // the requested ones, and scroll is clamped again because the new list may be shorter.
        if (this.page != packet.page()) {
            this.scroll = 0;
        }
        this.entries = packet.entries();
        this.canManage = packet.canManage();
        this.revision = packet.revision();
        this.page = packet.page();
        this.pages = packet.pages();
        this.loading = false;
        this.scroll = Mth.m_14045_(this.scroll, 0, maxScroll());
        updateButtons();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        GardenTheme.panel(g, left() - 6, 2, listWidth() + 12, this.f_96544_ - 4, this.f_96539_);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        GardenTheme.centered(g, this.f_96547_, GardenTheme.fit(this.f_96547_,
                Component.m_237115_("screen.tlm_berry_harvest_compat.learning_hint"),
                listWidth() - 12), this.f_96543_ / 2, 40, GardenTheme.GREEN);
        GardenTheme.centered(g, this.f_96547_, GardenTheme.fit(this.f_96547_,
                Component.m_237110_(this.canManage ? "screen.tlm_berry_harvest_compat.manage"
                        : "screen.tlm_berry_harvest_compat.readonly",
                        this.page + 1, this.pages),
                listWidth() - 12), this.f_96543_ / 2, 55, GardenTheme.MUTED);
        if (this.entries.isEmpty()) {
            g.m_280653_(this.f_96547_, Component.m_237115_(this.loading ? "screen.tlm_berry_harvest_compat.loading"
                    : "screen.tlm_berry_harvest_compat.crop_binder.empty"), this.f_96543_ / 2, this.f_96544_ / 2, GardenTheme.MUTED);
        }
        // Rows are clipped to the list area, so a partly scrolled row is cut off at the edges.
        g.m_280588_(left(), TOP, left() + listWidth(), bottom());
        HarvestRuleManager.BinderEntry hovered = null;
        for (int i = 0; i < this.entries.size(); i++) {
            // Rows wholly outside the visible band are skipped. Hover uses the clipped bounds, so
            // a row can't be hovered through its hidden part.
            int y = TOP + i * ROW - this.scroll;
            if (y + ROW <= TOP || y >= bottom()) {
                continue;
            }
            HarvestRuleManager.BinderEntry e = this.entries.get(i);
            boolean hover = mouseX >= left() && mouseX < left() + listWidth()
                    && mouseY >= Math.max(y, TOP) && mouseY < Math.min(y + ROW, bottom());
            if (hover) {
                hovered = e;
            }
            g.m_280509_(left(), y, left() + listWidth(), y + ROW - 1,
                    hover ? 0xFFE1E8BB : 0xFFECE6CE);
            ItemStack icon = ItemStack.f_41583_;
            Component name = Component.m_237113_(e.firstBlock());
            // firstBlock is parsed as a block id. If it doesn't name a registered block, the raw
            // string is shown and no icon is drawn.
            ResourceLocation id = ResourceLocation.m_135820_(e.firstBlock());
            if (id != null && ForgeRegistries.BLOCKS.containsKey(id)) {
                Block block = ForgeRegistries.BLOCKS.getValue(id);
                name = block.m_49954_();
                icon = new ItemStack(block.m_5456_());
            }
            if (!icon.m_41619_()) {
                g.m_280480_(icon, left() + 5, y + 6);
            }
            // A pending entry that a manager can act on needs room for two 18 px buttons; other
            // entries need room for one. The label is trimmed to the remaining width, but never
            // below 30 px.
            int buttons = "pending".equals(e.source()) && this.canManage ? 48 : 24;
            String label = this.f_96547_.m_92834_(name.getString(), Math.max(30, listWidth() - 36 - buttons));
            g.m_280614_(this.f_96547_, GardenTheme.text(Component.m_237113_(label)), left() + 27, y + 5, GardenTheme.INK, false);
            Component source = Component.m_237115_("screen.tlm_berry_harvest_compat.source." + e.source());
            Component action = Component.m_237115_("action.tlm_berry_harvest_compat.crop_binder." + (e.action() == HarvestAction.LEFT_BREAK
                    ? (e.replant() ? "left_break_replant" : "left_break_no_replant") : "right_click"));
            g.m_280614_(this.f_96547_, GardenTheme.fit(this.f_96547_, Component.m_237113_(source.getString() + " \u00b7 " + action.getString()), listWidth() - 36 - buttons),
                    left() + 27, y + 18, "pending".equals(e.source()) ? 0xFF97632D : GardenTheme.GREEN, false);
            // The delete square sits 22 px from the right edge and the approve square 46 px from
            // it. The click handler tests the same 18 px squares.
            if (canDelete(e)) {
                drawAction(g, left() + listWidth() - 22, y + 8, "\u00d7", 0xFFAA6860);
            }
            if (this.canManage && "pending".equals(e.source())) {
                drawAction(g, left() + listWidth() - 46, y + 8, "+", GardenTheme.GREEN);
            }
        }
        // The tooltip is drawn after clipping ends, so it can extend outside the list.
        g.m_280618_();
        if (hovered != null) {
            g.m_280245_(this.f_96547_, this.f_96547_.m_92923_(Component.m_237113_(hovered.id() + "\n"
                    + hovered.description()), Math.max(160, this.f_96543_ - 50)), mouseX, mouseY);
        }
    }

    private void drawAction(GuiGraphics g, int x, int y, String label, int color) {
        g.m_280509_(x, y, x + 18, y + 18, color);
        g.m_280137_(this.f_96547_, label, x + 9, y + 5, 0xFFFFFF);
    }

    private boolean canDelete(HarvestRuleManager.BinderEntry e) {
        return this.canManage && Set.of("pending", "learned", "user", "custom").contains(e.source());
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        if (button == 0 && !this.loading && y >= TOP && y < bottom()
                && x >= left() && x < left() + listWidth()) {
            // Maps the click back to a row. For example, a click at y=130 with scroll 20 gives
            // (130-76+20)/42 = 1, the second row, whose top is 76+42-20 = 98.
            int index = ((int) y - TOP + this.scroll) / ROW;
            if (index >= 0 && index < this.entries.size()) {
                int rowY = TOP + index * ROW - this.scroll;
                HarvestRuleManager.BinderEntry e = this.entries.get(index);
                // Only the 18 px band that holds the buttons counts; clicks elsewhere on a row
                // fall through to the default handling.
                if (y >= rowY + 8 && y < rowY + 26) {
                    boolean approve = this.canManage && "pending".equals(e.source())
                            && x >= left() + listWidth() - 46 && x < left() + listWidth() - 28;
                    boolean remove = canDelete(e)
                            && x >= left() + listWidth() - 22 && x < left() + listWidth() - 4;
                    if (approve || remove) {
                        confirm(e, approve);
                        return true;
                    }
                }
            }
        }
        return super.m_6375_(x, y, button);
    }

    private void confirm(HarvestRuleManager.BinderEntry e, boolean approve) {
        // The callback first returns to this same screen instance, which keeps its page and
        // scroll. On yes, it marks the list as loading and sends the action for the current page;
        // a delete also carries the last revision.
        Minecraft.m_91087_().m_91152_(new GardenConfirmScreen(yes -> {
            Minecraft.m_91087_().m_91152_(this);
            if (yes) {
                this.loading = true;
                this.waitTicks = 0;
                updateButtons();
                if (approve) {
                    NetworkHandler.CHANNEL.sendToServer(new ApproveLearningPacket(e.id(), this.page));
                } else {
                    NetworkHandler.CHANNEL.sendToServer(new DeleteBinderEntryPacket(e.source(), e.id(), this.revision, this.page));
                }
            }
        }, Component.m_237115_(approve ? "screen.tlm_berry_harvest_compat.approve" : "confirm.title.tlm_berry_harvest_compat.crop_binder_delete"),
                Component.m_237113_(
                e.firstBlock() + "\n" + e.description())));
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        // Each wheel step moves the list 20 px, clamped to 0..maxScroll(). The scroll event is
        // always consumed.
        this.scroll = Mth.m_14045_(this.scroll - (int) (delta * 20.0), 0, maxScroll());
        return true;
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps a single-player game running while this screen is open.
        return false;
    }
}
