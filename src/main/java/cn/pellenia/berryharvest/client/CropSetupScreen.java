/*
 * A client screen for editing how one crop block is harvested. It starts from the values in an
 * OpenCropSetupPacket: one of three modes or a custom tool setup, the state properties used to
 * judge maturity, and for mode 2 a seed and a support side. It sends them all in a
 * SaveCropSetupPacket tagged with the packet's token. The nested CustomScreen, MaturityScreen and
 * PropertiesScreen read and write the outer fields and return to this same instance, so edits
 * carry across them. While a save is pending, controls are locked until result() gets a matching
 * token or the wait counter passes 100, and closing this screen sends a CancelCropSetupPacket.
 */
package cn.pellenia.berryharvest.client;

import cn.pellenia.berryharvest.network.CancelCropSetupPacket;
import cn.pellenia.berryharvest.network.CropSetupResultPacket;
import cn.pellenia.berryharvest.network.NetworkHandler;
import cn.pellenia.berryharvest.network.OpenCropSetupPacket;
import cn.pellenia.berryharvest.network.SaveCropSetupPacket;
import cn.pellenia.berryharvest.rule.CustomCropStore;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class CropSetupScreen extends Screen {
    private final OpenCropSetupPacket data;
    /**
     * Property names chosen for maturity matching, kept in insertion order; empty selects the
     * "maturity_any" texts, and PropertiesScreen caps it at 16 entries.
     */
    private final LinkedHashSet<String> selected;
    /**
     * 0 to 2; mode 2 shows the seed and support buttons and needs a non-empty seed before save can
     * be pressed.
     */
    private int mode;
    /**
     * Ticks counted since the last save press; reset to 0 on every press.
     */
    private int wait;
    private String seed;
    private String tool;
    private String status = "";
    private Direction support;
    private boolean saving, customized;
    private Button save, seedButton, toolButton, supportButton, maturityButton, customButton;
    private final List<Button> modes = new ArrayList<>();

    public CropSetupScreen(OpenCropSetupPacket data) {
        super(tr("title"));
        this.data = data;
        this.selected = new LinkedHashSet<>(data.selected());
        this.mode = data.mode();
        this.seed = data.seed();
        this.tool = data.tool();
        this.support = data.support();
        // A packet carrying a non-empty tool opens with the custom tab marked instead of a mode
        // tab.
        this.customized = !tool.isEmpty();
    }

    private static Component tr(String key, Object... args) {
        return GardenTheme.text(Component.m_237110_("screen.tlm_berry_harvest_compat.setup." + key, args));
    }

    /**
     * Width is at most 410, otherwise 12 less than f_96543_; x() centres it, so f_96543_ = 300
     * gives w 288 and x 6, and y() centres the 230-high panel but never above 0.
     */
    private int w() { return Math.min(410, f_96543_ - 12); }
    private int x() { return (f_96543_ - w()) / 2; }
    private int y() { return Math.max(0, (f_96544_ - 230) / 2); }
    /**
     * Content area inside 12 px padding on each side of the panel.
     */
    private int inner() { return w() - 24; }
    private int left() { return x() + 12; }
    private Component fit(Component c) { return GardenTheme.fit(f_96547_, c, inner() - 8); }

    private Button button(int x, int y, int w, Component text, Button.OnPress press) {
        return GardenTheme.button(x, y, w, 20, text, press);
    }

    @Override protected void m_7856_() {
        // The list is cleared first so calling this again does not leave stale tabs for refresh()
        // to update.
        modes.clear();
        // Three mode tabs and the custom button share one row with 3 px gaps; with inner() = 386,
        // tab = 94, tabs start at +0, +97, +194, and the custom button takes the remaining 95 px
        // from +291.
        int tab = (inner() - 9) / 4;
        for (int i = 0; i < 3; i++) {
            // A per-iteration copy, so each lambda keeps its own tab index rather than the loop
            // variable.
            int choice = i;
            Button b = GardenTheme.button(left() + i * (tab + 3), y() + 57, tab, 22, tr("tab_" + i), p -> {
                this.mode = choice;
                this.customized = false;
                refresh();
            }, () -> !customized && mode == choice);
            b.m_257544_(Tooltip.m_257550_(tr("mode_" + i)));
            modes.add(m_142416_(b));
        }
        customButton = m_142416_(GardenTheme.button(left() + 3 * (tab + 3), y() + 57, inner() - 3 * (tab + 3), 22, tr("custom"), p -> f_96541_.m_91152_(new CustomScreen()), () -> customized));
        maturityButton = m_142416_(button(left(), y() + 112, inner(), tr("maturity"), p -> f_96541_.m_91152_(new MaturityScreen())));
        // Opens the same CustomScreen as the custom tab, so the tool can be edited from either
        // place.
        toolButton = m_142416_(button(left(), y() + 136, inner(), tr("tool"), p -> f_96541_.m_91152_(new CustomScreen())));
        seedButton = m_142416_(button(left(), y() + 160, (inner() - 4) / 2, tr("seed"), p -> { seed = cycle(seed); refresh(); }));
        // Steps through Direction.values() in declaration order, wrapping from the last back to
        // the first.
        supportButton = m_142416_(button(left() + (inner() + 4) / 2, y() + 160, inner() - (inner() + 4) / 2, tr("support"), p -> { support = Direction.values()[(support.ordinal() + 1) % Direction.values().length]; refresh(); }));
        save = m_142416_(GardenTheme.button(left() + (inner() + 4) / 2, y() + 200, inner() - (inner() + 4) / 2, 20, tr("save"), p -> {
            // saving is set and refresh() run before sending, so every control is locked before
            // the packet goes out, and wait restarts the timeout from this press.
            saving = true; wait = 0; status = ""; refresh();
            // List.copyOf gives the packet an unmodifiable snapshot, so later edits to selected do
            // not reach it.
            NetworkHandler.CHANNEL.sendToServer(new SaveCropSetupPacket(data.token(), mode, List.copyOf(selected), seed, tool, support));
        }, () -> true));
        m_142416_(button(left(), y() + 200, (inner() - 4) / 2, tr("cancel"), p -> m_7379_()));
        refresh();
    }

    private String cycle(String current) {
        // With no items there is nothing to cycle to, so the seed becomes empty.
        if (data.items().isEmpty()) return "";
        // indexOf returns -1 for a value not in the list, including an empty seed, so (-1 + 1) %
        // size picks the first item; with 3 items, index 2 wraps to 0.
        int index = data.items().indexOf(current);
        return data.items().get((index + 1) % data.items().size());
    }

    private String itemName(String id) {
        // An empty id stands for the bare hand rather than an item.
        if (id.isEmpty()) return tr("empty_hand").getString();
        ResourceLocation key = ResourceLocation.m_135820_(id);
        // Ids that fail to parse or are not registered are shown as the raw id text.
        return key != null && ForgeRegistries.ITEMS.containsKey(key) ? ForgeRegistries.ITEMS.getValue(key).m_41466_().getString() : id;
    }

    /**
     * Re-derives every label and tooltip from current state and sets each control's f_93623_ from
     * saving; it must run after any state change, since the buttons hold no state of their own.
     */
    private void refresh() {
        for (Button b : modes) b.f_93623_ = !saving;
        customButton.f_93623_ = !saving;
        Component maturity = tr(selected.isEmpty() ? "maturity_any" : "maturity_sample");
        maturityButton.m_93666_(maturity);
        maturityButton.m_257544_(Tooltip.m_257550_(tr(selected.isEmpty() ? "maturity_any_help" : "maturity_sample_help")));
        maturityButton.f_93623_ = !saving;
        toolButton.m_93666_(tr("tool_summary", itemName(tool)));
        toolButton.m_257544_(Tooltip.m_257550_(tr("tool_edit_hint")));
        toolButton.f_93623_ = !saving;
        seedButton.m_93666_(tr("seed_short", seed.isEmpty() ? tr("choose_seed").getString() : itemName(seed)));
        seedButton.m_257544_(Tooltip.m_257550_(tr("seed_value", seed.isEmpty() ? tr("choose_seed").getString() : itemName(seed))));
        seedButton.f_93623_ = !saving;
        // The seed and support buttons only apply to mode 2, so their f_93624_ follows it.
        seedButton.f_93624_ = mode == 2;
        supportButton.m_93666_(tr("side_" + CustomCropStore.supportName(support)));
        supportButton.m_257544_(Tooltip.m_257550_(tr("support_value", tr("side_" + CustomCropStore.supportName(support)))));
        supportButton.f_93623_ = !saving;
        supportButton.f_93624_ = mode == 2;
        // In mode 2 an empty seed keeps save off even when not saving; other modes need no seed.
        save.f_93623_ = !saving && (mode != 2 || !seed.isEmpty());
    }

    public void result(CropSetupResultPacket result) {
        // Answers with another token are ignored, so a stale reply cannot close or alter this
        // screen.
        if (!result.token().equals(data.token())) return;
        saving = false;
        status = result.result();
        if (status.equals("setup_saved")) {
            // The chat message is skipped when f_96541_.f_91074_ is null, but the screen still
            // closes.
            if (f_96541_.f_91074_ != null) f_96541_.f_91074_.m_213846_(Component.m_237115_("message.tlm_berry_harvest_compat.setup_saved"));
            f_96541_.m_91152_(null);
        } else {
            // Any other result stays in status and is shown as a message key on the status line,
            // with controls unlocked again.
            refresh();
        }
    }

    // Stop waiting for the server's answer after 100 ticks.
    @Override public void m_86600_() {
        // wait only advances while saving; ++wait > 100 trips on the 101st tick after the press,
        // and a matching result arriving later is still handled by result().
        if (saving && ++wait > 100) {
            saving = false;
            status = "setup_timeout";
            refresh();
        }
    }

    @Override public void m_7379_() {
        // The server is told the token is cancelled before the screen closes.
        NetworkHandler.CHANNEL.sendToServer(new CancelCropSetupPacket(data.token()));
        super.m_7379_();
    }
    @Override public boolean m_7043_() { return false; }

    /**
     * Shared by all four screens: the 230-high panel, then the crop block's icon and name; an
     * unresolved block id is shown as raw text with no icon.
     */
    private void frame(GuiGraphics g, Component heading) {
        m_280273_(g);
        GardenTheme.panel(g, x(), y(), w(), 230, heading);
        var block = ForgeRegistries.BLOCKS.getValue(ResourceLocation.m_135820_(data.block()));
        String name = block == null ? data.block() : block.m_49954_().getString();
        if (block != null && block.m_5456_() != Items.f_41852_)
            g.m_280480_(new ItemStack(block.m_5456_()), left(), y() + 36);
        // The name is cut to leave room for the icon drawn to its left.
        g.m_280614_(f_96547_, GardenTheme.fit(f_96547_, Component.m_237113_(name), inner() - 23), left() + 22, y() + 40, GardenTheme.INK, false);
    }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        frame(g, f_96539_);
        // When customized, custom_summary receives the current mode's text as its argument;
        // otherwise the mode text is drawn on its own.
        g.m_280614_(f_96547_, fit(tr(customized ? "custom_summary" : "mode_" + mode, tr("mode_" + mode))), left() + 3, y() + 85, GardenTheme.INK, false);
        g.m_280614_(f_96547_, fit(tr("sample_reminder")), left() + 3, y() + 99, GardenTheme.MUTED, false);
        // Drawn in the row that the seed and support buttons occupy in mode 2, so it appears only
        // when those are hidden.
        if (mode != 2) g.m_280554_(f_96547_, tr("tool_reminder"), left() + 3, y() + 162, inner() - 6, GardenTheme.MUTED);
        // With no status the line reads "saving" or "global"; otherwise the status is looked up as
        // a message key and drawn in a fixed colour instead of MUTED.
        Component line = status.isEmpty() ? tr(saving ? "saving" : "global") : Component.m_237115_("message.tlm_berry_harvest_compat." + status);
        g.m_280614_(f_96547_, fit(line), left() + 3, y() + 186, status.isEmpty() ? GardenTheme.MUTED : 0xFF9B4235, false);
        super.m_88315_(g, mx, my, partial);
        // Hovering the status row, y+183 to y+198, shows the full text wrapped to inner() width,
        // since the drawn copy is cut down by fit().
        if (!status.isEmpty() && my >= y() + 183 && my < y() + 199)
            g.m_280245_(f_96547_, f_96547_.m_92923_(line, inner()), mx, my);
    }

    /**
     * Edits drafts of tool and mode; only apply copies them to the outer screen and sets
     * customized, while back discards them.
     */
    private final class CustomScreen extends Screen {
        private String draftTool;
        private int draftMode, page;
        private EditBox input;
        private Button apply;
        private boolean invalid;

        CustomScreen() { super(CropSetupScreen.tr("custom_title")); this.draftTool = CropSetupScreen.this.tool; this.draftMode = CropSetupScreen.this.mode; }

        private boolean validTool(String value) {
            // An empty value means no tool and is accepted.
            if (value.isEmpty()) return true;
            ResourceLocation id = ResourceLocation.m_135820_(value.startsWith("#") ? value.substring(1) : value);
            // A value starting with "#" only has to parse, with no registry lookup, so "#a:b" is
            // accepted; a plain id must be a registered item other than Items.f_41852_.
            return id != null && (value.startsWith("#") || ForgeRegistries.ITEMS.containsKey(id) && ForgeRegistries.ITEMS.getValue(id) != Items.f_41852_);
        }

        /**
         * Number of 23 px item buttons that fit between the two 20 px arrows, at least 1; inner()
         * = 386 gives (386 - 48) / 23 = 14.
         */
        private int slots() { return Math.max(1, (inner() - 48) / 23); }

        @Override protected void m_7856_() {
            int half = (inner() - 4) / 2;
            m_142416_(GardenTheme.button(left(), y() + 59, half, 20, tr("custom_right"), p -> draftMode = 0, () -> draftMode == 0));
            m_142416_(GardenTheme.button(left() + half + 4, y() + 59, inner() - half - 4, 20, tr("custom_left"), p -> draftMode = 1, () -> draftMode != 0));
            input = new EditBox(f_96547_, left() + 6, y() + 105, inner() - 12, 14, tr("tool_id"));
            input.m_94182_(false); input.m_94199_(256); input.m_94144_(draftTool); input.m_94202_(GardenTheme.INK);
            input.m_257544_(Tooltip.m_257550_(tr("tool_id_help")));
            m_142416_(input);
            int count = slots();
            // Keeps page within the last page that has items; with 30 items and 14 slots the last
            // page index is (30 - 1) / 14 = 2, and an empty list clamps to 0.
            page = Math.min(page, Math.max(0, (data.items().size() - 1) / count));
            Button prev = m_142416_(button(left(), y() + 127, 20, Component.m_237113_("<"), p -> { page = Math.max(0, page - 1); m_232761_(); }));
            prev.f_93623_ = page > 0;
            for (int i = page * count; i < Math.min(data.items().size(), (page + 1) * count); i++) {
                String id = data.items().get(i);
                int bx = left() + 24 + (i - page * count) * 23;
                // Clicking fills the text box, which goes through the responder, so draftTool and
                // the apply button update as if typed; an empty id is labelled "-".
                Button b = GardenTheme.button(bx, y() + 127, 21, 20, Component.m_237113_(id.isEmpty() ? "-" : ""), p -> input.m_94144_(id), () -> draftTool.equals(id));
                b.m_257544_(Tooltip.m_257550_(Component.m_237113_(itemName(id) + (id.isEmpty() ? "" : "\n" + id))));
                m_142416_(b);
            }
            Button next = m_142416_(button(left() + inner() - 20, y() + 127, 20, Component.m_237113_(">"), p -> { page++; m_232761_(); }));
            // Enabled only while items remain beyond this page.
            next.f_93623_ = (page + 1) * count < data.items().size();
            // Toggles draftMode between 2 and 1; from 0 it goes to 2, and turning it off then
            // lands on 1, not 0.
            m_142416_(GardenTheme.button(left(), y() + 157, inner(), 20, tr("custom_replant"), p -> draftMode = draftMode == 2 ? 1 : 2, () -> draftMode == 2)).m_257544_(Tooltip.m_257550_(tr("custom_replant_hint")));
            // Copies both drafts to the outer screen, clears any old status and returns to that
            // same instance.
            apply = m_142416_(GardenTheme.button(left() + half + 4, y() + 200, inner() - half - 4, 20, tr("apply"), p -> { tool = draftTool; mode = draftMode; customized = true; status = ""; f_96541_.m_91152_(CropSetupScreen.this); }, () -> true));
            m_142416_(button(left(), y() + 200, half, tr("back"), p -> m_7379_()));
            // The responder is attached only after apply exists, because it updates apply; the
            // earlier text fill above therefore leaves draftTool and the button untouched.
            input.m_94151_(value -> { draftTool = value.trim(); invalid = !validTool(draftTool); apply.f_93623_ = !invalid; });
            // Validates the starting text directly, since the responder was attached after it was
            // filled in.
            invalid = !validTool(draftTool); apply.f_93623_ = !invalid;
        }

        @Override public void m_86600_() { input.m_94120_(); }

        @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
            frame(g, f_96539_);
            g.m_280614_(f_96547_, tr("tool_id"), left() + 2, y() + 88, GardenTheme.INK, false);
            GardenTheme.field(g, left(), y() + 99, inner(), 23);
            super.m_88315_(g, mx, my, partial);
            int count = slots();
            // Icons are drawn after the widgets so they sit on top of the item buttons, 3 px
            // inside each; unregistered ids get no icon.
            for (int i = page * count; i < Math.min(data.items().size(), (page + 1) * count); i++) {
                var id = ResourceLocation.m_135820_(data.items().get(i));
                if (id != null && ForgeRegistries.ITEMS.containsKey(id)) g.m_280480_(new ItemStack(ForgeRegistries.ITEMS.getValue(id)), left() + 27 + (i - page * count) * 23, y() + 129);
            }
            // An invalid tool message takes precedence over the replant on/off text.
            g.m_280614_(f_96547_, fit(tr(invalid ? "tool_invalid" : draftMode == 2 ? "custom_replant_on" : "custom_replant_off")), left() + 2, y() + 185, invalid ? 0xFF9B4235 : GardenTheme.MUTED, false);
        }

        @Override public void m_7379_() { f_96541_.m_91152_(CropSetupScreen.this); }
        @Override public boolean m_7043_() { return false; }
    }

    /**
     * Writes selected directly with no draft, so done just returns. "Use sample" restores the
     * packet's original selection and has f_93623_ false when that was empty; "use any" clears it.
     */
    private final class MaturityScreen extends Screen {
        MaturityScreen() { super(CropSetupScreen.tr("maturity_title")); }
        @Override protected void m_7856_() {
            m_142416_(GardenTheme.button(left(), y() + 62, inner(), 22, tr("use_sample"), p -> { selected.clear(); selected.addAll(data.selected()); }, () -> !selected.isEmpty())).f_93623_ = !data.selected().isEmpty();
            m_142416_(GardenTheme.button(left(), y() + 89, inner(), 22, tr("use_any"), p -> selected.clear(), selected::isEmpty));
            m_142416_(button(left(), y() + 119, inner(), tr("advanced"), p -> f_96541_.m_91152_(new PropertiesScreen())));
            m_142416_(button(left(), y() + 200, inner(), tr("done"), p -> m_7379_()));
        }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
            frame(g, f_96539_);
            Component help = tr(selected.isEmpty() ? "maturity_any_help" : "maturity_sample_help");
            g.m_280554_(f_96547_, help, left() + 3, y() + 148, inner() - 6, GardenTheme.INK);
            super.m_88315_(g, mx, my, partial);
        }
        @Override public void m_7379_() { f_96541_.m_91152_(CropSetupScreen.this); }
        @Override public boolean m_7043_() { return false; }
    }

    /**
     * Lists the block's state properties five rows at a time; each row toggles its name in
     * selected.
     */
    private final class PropertiesScreen extends Screen {
        private int scroll;
        PropertiesScreen() { super(CropSetupScreen.tr("properties")); }
        private int count() { return 5; }
        @Override protected void m_7856_() {
            List<String> names = new ArrayList<>(data.states().keySet());
            // Clamps scroll so the last view still shows a full five rows when there are enough; 8
            // names allow scroll 0 to 3, and fewer than five force 0.
            scroll = Math.max(0, Math.min(scroll, Math.max(0, names.size() - count())));
            for (int i = scroll; i < Math.min(names.size(), scroll + count()); i++) {
                String name = names.get(i);
                // Removal always succeeds, but adding is refused once 16 names are selected.
                m_142416_(GardenTheme.button(left(), y() + 62 + (i - scroll) * 22, inner(), 20, Component.m_237113_(name + " = " + data.states().get(name)), p -> { if (!selected.remove(name) && selected.size() < 16) selected.add(name); }, () -> selected.contains(name)));
            }
            m_142416_(button(left(), y() + 200, inner(), tr("done"), p -> m_7379_()));
        }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
            frame(g, f_96539_);
            super.m_88315_(g, mx, my, partial);
            g.m_280614_(f_96547_, fit(tr("properties_hint")), left(), y() + 186, GardenTheme.MUTED, false);
        }
        /**
         * Moves one row against the sign of delta; the (int) cast turns any delta between -1 and 1
         * into 0, which moves nothing.
         */
        @Override public boolean m_6050_(double x, double y, double delta) { scroll -= Integer.signum((int) delta); m_232761_(); return true; }
        /**
         * Returns to a new MaturityScreen rather than the outer screen, so the maturity choice is
         * seen again.
         */
        @Override public void m_7379_() { f_96541_.m_91152_(new MaturityScreen()); }
        @Override public boolean m_7043_() { return false; }
    }
}
