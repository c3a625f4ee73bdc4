/*
 * Runs the client-side editor for the farm plan of the entity whose UUID arrives in a
 * FarmViewPacket. receive() replaces the local draft, the status key, the carried seed list and
 * the plant preview states with what the server sent. The three tabs edit the draft in place: the
 * map tab paints plots through TerrainView, the containers tab binds or clears the input and
 * output, and the fertilizer tab edits its settings. send() validates the draft, sends it in a
 * FarmPacket with an action code and disables input until the next receive() or a 100-tick
 * timeout. Closing and terrain refresh both start a SceneFade hide, and m_86600_ finishes each one
 * once the fade reports it is done.
 */
package cn.pellenia.berryharvest.client;

import cn.pellenia.berryharvest.farm.FarmPlan;
import cn.pellenia.berryharvest.farm.FarmSeeds;
import cn.pellenia.berryharvest.network.FarmPacket;
import cn.pellenia.berryharvest.network.FarmViewPacket;
import cn.pellenia.berryharvest.network.NetworkHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class FarmScreen extends Screen {
    /**
     * Compared in matches() against incoming ids, and sent in every FarmPacket so the server can
     * tell which plan is meant.
     */
    private final UUID maid;
    /**
     * Replaced as a whole on each receive(), so edits that have not been saved are dropped when a
     * new view arrives.
     */
    private FarmPlan draft;
    private final TerrainView terrain;
    /**
     * Holds a key suffix rather than display text; render passes it through tr(), so any value put
     * here needs a farm.pellenia.* translation.
     */
    private String status;
    private String selectedSeed = "", selectedCrop = "";
    /**
     * tab: 0 map, 1 containers, 2 fertilizer. mode: 0 select, 1 erase, 2 harvest only, 3 plant the
     * selected seed. waitTicks counts ticks since the last send().
     */
    private int tab, seedPage, mode, waitTicks;
    /**
     * waiting blocks input until a reply comes. panning and rotating record which drag gesture
     * owns the mouse. closing and refreshing stay set while the fade runs.
     */
    private boolean waiting, panning, rotating, closing, refreshing;
    private final SceneFade fade = new SceneFade(Util.m_137550_());
    /**
     * dragFirst and dragLast are the corners of the rectangle being painted, and both are null
     * when no paint drag is active. workerPos is the second reference point for the plot distance
     * check.
     */
    private BlockPos dragFirst, dragLast, workerPos;
    private List<FarmSeeds.Choice> seeds = List.of();
    private Map<String, BlockState> plantHints = Map.of();
    /**
     * Filled in creation order, which render relies on: index 0 is the fertilizer item, then hold,
     * interval and radius. Cleared at the start of each layout pass.
     */
    private final List<EditBox> inputs = new ArrayList<>();

    public FarmScreen(FarmViewPacket packet) {
        this(packet, TerrainSnapshot.capture());
    }

    public FarmScreen(FarmViewPacket packet, TerrainSnapshot initialSnapshot) {
        super(tr("title"));
        maid = packet.maid();
        terrain = new TerrainView(initialSnapshot);
        receive(packet);
    }

    public boolean matches(UUID id) {
        return maid.equals(id);
    }

    /**
     * The worker position falls back to the plan origin when the packet has no WorkerPos tag.
     */
    public void receive(FarmViewPacket packet) {
        draft = FarmPlan.load(packet.data());
        status = packet.status();
        waiting = false;
        workerPos = packet.data().m_128441_("WorkerPos")
                ? BlockPos.m_122022_(packet.data().m_128454_("WorkerPos")) : draft.origin;
        List<FarmSeeds.Choice> carried = new ArrayList<>();
        // Tag type 10 selects compound entries, and each one becomes a seed, crop and count
        // choice.
        ListTag rows = packet.data().m_128437_("CarriedSeeds", 10);
        for (int i = 0; i < rows.size(); i++) {
            CompoundTag n = rows.m_128728_(i);
            carried.add(new FarmSeeds.Choice(n.m_128461_("Seed"), n.m_128461_("Crop"), n.m_128451_("Count")));
        }
        seeds = List.copyOf(carried);
        LinkedHashMap<String, BlockState> hints = new LinkedHashMap<>();
        ListTag previewRows = packet.data().m_128437_("PlantPreviews", 10);
        for (int i = 0; i < previewRows.size(); i++) {
            CompoundTag row = previewRows.m_128728_(i);
            BlockState state = NbtUtils.m_247651_(
                    BuiltInRegistries.f_256975_.m_255303_(), row.m_128469_("State"));
            // Preview states for which m_60795_ is true are skipped. A later row with the same
            // Item key overwrites an earlier one.
            if (!state.m_60795_()) hints.put(row.m_128461_("Item"), state);
        }
        plantHints = Map.copyOf(hints);
        terrain.plantHints(plantHints);
        if (f_96541_ != null) m_232761_();
    }

    /**
     * Prefixes every key with the mod namespace, so tr("tab_1") looks up farm.pellenia.tab_1, and
     * styles the result through GardenTheme.
     */
    private static Component tr(String key, Object... args) {
        return GardenTheme.text(Component.m_237110_("farm.pellenia." + key, args));
    }

    /**
     * The layout fills the whole screen from 0,0. l() and inner() give a 10 px margin on each
     * side.
     */
    private int x() { return 0; }

    private int y() { return 0; }

    private int w() { return f_96543_; }

    private int h() { return f_96544_; }

    private int l() { return x() + 10; }

    private int inner() { return w() - 20; }

    private int contentY() { return y() + 34; }

    private int footer() { return y() + h() - 26; }

    /**
     * A quarter of the width, clamped to 110..146: width 480 gives 120, 400 gives 100 raised to
     * 110, and 800 gives 200 capped at 146.
     */
    private int sideWidth() {
        return Math.min(146, Math.max(110, w() / 4));
    }

    private int sideX() {
        return x() + w() - 10 - sideWidth();
    }

    private Button button(int bx, int by, int bw, String label, Button.OnPress onPress) {
        return m_142416_(GardenTheme.button(bx, by, bw, 20, tr(label), onPress));
    }

    /**
     * The box is inset 4 px across and 5 px down, so it sits inside the frame that render draws
     * with GardenTheme.field at the same coordinates.
     */
    private EditBox input(int bx, int by, int bw, String value, String name, Consumer<String> update) {
        EditBox e = new EditBox(f_96547_, bx + 4, by + 5, bw - 8, 14, tr(name));
        e.m_94182_(false);
        e.m_94202_(0xFF49382D);
        e.m_94199_(256);
        e.m_94144_(value);
        e.m_94151_(update);
        e.m_257544_(Tooltip.m_257550_(tr(name)));
        m_142416_(e);
        inputs.add(e);
        return e;
    }

    @Override
    protected void m_7856_() {
        inputs.clear();
        // Splits the width into three tabs with 3 px gaps: an inner width of 460 gives 151 px
        // each.
        int third = (inner() - 6) / 3;
        for (int i = 0; i < 3; i++) {
            // Copies the loop index so each tab button's lambda captures its own value.
            int selected = i;
            m_142416_(GardenTheme.button(l() + i * (third + 3), y() + 8,
                    third, 20, tr("tab_" + i), b -> {
                        tab = selected;
                        // Switching tabs drops any paint, pan or rotate gesture in progress.
                        dragFirst = dragLast = null;
                        panning = rotating = false;
                        m_232761_();
                    }, () -> tab == selected));
        }
        if (tab == 0) map();
        else if (tab == 1) containers();
        else fertilizer();

        int toggle = Math.min(116, inner() / 3);
        int close = Math.min(76, inner() / 4);
        m_142416_(GardenTheme.button(l(), footer(), toggle, 20,
                tr(draft.enabled ? "enabled" : "disabled"), b -> {
                    draft.enabled = !draft.enabled;
                    m_232761_();
                }, () -> draft.enabled));
        // Save takes the width left over between the toggle and the close button and sends action
        // 0.
        button(l() + toggle + 4, footer(), inner() - toggle - close - 8,
                "save", b -> send(0));
        button(l() + inner() - close, footer(), close, "close", b -> m_7379_());
        // While a reply is pending, f_93623_ is cleared on every child widget, including tabs and
        // close, until receive() or the timeout lays the screen out again.
        if (waiting) for (var child : m_6702_())
            if (child instanceof AbstractWidget widget) widget.f_93623_ = false;
    }

    /**
     * Leaves 103 px for the mode buttons, heading and pager, at 23 px per row, with at least one
     * row. For height 300: (274 - 34 - 103) / 23 = 5 rows.
     */
    private int seedRows() {
        return Math.max(1, (footer() - contentY() - 103) / 23);
    }

    private void map() {
        // The terrain view takes the area left of the side panel and leaves 17 px above the footer
        // for the help line.
        terrain.bounds(l(), contentY(), sideX() - l() - 6, footer() - contentY() - 17);
        int sx = sideX(), sw = sideWidth();
        // Picking any non-planting mode clears the selected seed, so mode 3 always starts from a
        // new seed click.
        m_142416_(GardenTheme.button(sx, contentY(), (sw - 4) / 2, 20,
                tr("select_area"), b1 -> { mode = 0; selectedSeed = ""; }, () -> mode == 0));
        m_142416_(GardenTheme.button(sx + (sw + 4) / 2, contentY(),
                (sw - 4) / 2, 20, tr("erase_area"), b1 -> { mode = 1; selectedSeed = ""; }, () -> mode == 1));
        m_142416_(GardenTheme.button(sx, contentY() + 23, sw, 20,
                tr("harvest_only"), b1 -> { mode = 2; selectedSeed = ""; }, () -> mode == 2));
        int rows = seedRows();
        // Clamps the page after the seed list or the row count shrinks: 12 seeds with 5 rows
        // allows pages 0..2.
        seedPage = Math.max(0, Math.min(seedPage, Math.max(0, (seeds.size() - 1) / rows)));
        for (int row = 0; row < rows; row++) {
            int index = seedPage * rows + row;
            if (index >= seeds.size()) break;
            FarmSeeds.Choice choice = seeds.get(index);
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(choice.seed()));
            // The leading spaces leave room for the item icon that render draws over the button at
            // sideX() + 3.
            Button b = m_142416_(GardenTheme.button(sx, contentY() + 58 + row * 23, sw, 21,
                    Component.m_237113_("    ").m_7220_(item.m_41466_())
                            .m_130946_(" ×" + choice.count()), v -> {
                                selectedSeed = choice.seed();
                                selectedCrop = choice.crop();
                                mode = 3;
                            }, () -> mode == 3 && selectedSeed.equals(choice.seed())));
            b.m_257544_(Tooltip.m_257550_(tr("seed_sample", item.m_41466_())));
        }
        int controls = footer() - 43;
        // West is active only past page 0. East stays active while seeds remain beyond this page:
        // on page 1 with 5 rows and 12 seeds, 10 < 12.
        button(sx, controls, 24, "west", b1 -> { seedPage--; m_232761_(); }).f_93623_ = seedPage > 0;
        button(sx + 27, controls, 24, "east", b1 -> { seedPage++; m_232761_(); })
                .f_93623_ = (seedPage + 1) * rows < seeds.size();
        // Only starts the fade-out; the new snapshot is captured in m_86600_ once the fade has
        // finished.
        button(sx + 54, controls, sw - 54, "snapshot", b1 -> { refreshing = true; fade.hide(Util.m_137550_()); });
    }

    private void containers() {
        // The row spacing is a third of the content height clamped to 43..54, and render repeats
        // the same formula so labels line up with buttons.
        int row = Math.min(54, Math.max(43, (footer() - contentY() - 18) / 3));
        // Action codes: 1 binds the input, 3 clears it, 2 binds the output, 4 clears it; 0 is a
        // plain save.
        button(l(), contentY() + 18, inner() - 58, "bind_input", b -> send(1));
        button(l() + inner() - 54, contentY() + 18, 54, "clear", b -> send(3));
        button(l(), contentY() + row + 18, inner() - 58, "bind_output", b -> send(2));
        button(l() + inner() - 54, contentY() + row + 18, 54, "clear", b -> send(4));
    }

    private void fertilizer() {
        int half = (inner() - 4) / 2, y = contentY();
        m_142416_(GardenTheme.button(l(), y, half, 20, tr(draft.fertilize ? "fert_on" : "fert_off"),
                b -> { draft.fertilize = !draft.fertilize; m_232761_(); }, () -> draft.fertilize));
        button(l() + half + 4, y, inner() - half - 4, "mode_" + draft.useMode,
                b -> { draft.useMode = (draft.useMode + 1) % 3; m_232761_(); });
        input(l(), y + 34, inner(), draft.fertilizer, "fert_item", s -> draft.fertilizer = s.trim());
        int third = (inner() - 8) / 3;
        EditBox hold = input(l(), y + 72, third, Integer.toString(draft.holdTicks), "hold_ticks", s -> {
            // A field cleared to empty fails to parse, and hold then becomes 0.
            try { draft.holdTicks = Integer.parseInt(s); } catch (NumberFormatException e) { draft.holdTicks = 0; }
        });
        // The digit filter plus a length of 4 keeps hold in 0..9999, and interval's length of 5
        // allows up to 99999. The filter accepts the empty string so a field can be cleared.
        hold.m_94199_(4);
        hold.m_94153_(s -> s.matches("[0-9]*"));
        EditBox interval = input(l() + third + 4, y + 72, third, Integer.toString(draft.intervalTicks),
                "interval_ticks", s -> {
                    try { draft.intervalTicks = Integer.parseInt(s); }
                    catch (NumberFormatException e) { draft.intervalTicks = 0; }
                });
        interval.m_94199_(5);
        interval.m_94153_(s -> s.matches("[0-9]*"));
        EditBox radius = input(l() + 2 * (third + 4), y + 72, third, Integer.toString(draft.effectRadius),
                "radius", s -> {
                    try { draft.effectRadius = Integer.parseInt(s); }
                    catch (NumberFormatException e) { draft.effectRadius = -1; }
                });
        // One digit limits the radius to 0..9. An empty radius field stores -1 rather than 0.
        radius.m_94199_(1);
        radius.m_94153_(s -> s.matches("[0-9]*"));
    }

    private void send(int action) {
        try {
            // Checks a save-and-load copy, so validation sees the same data the server will
            // receive. An enabled plan must also have an area.
            FarmPlan.load(draft.save()).validateItems();
            if (draft.enabled && !draft.hasArea()) throw new IllegalArgumentException();
        } catch (IllegalArgumentException e) { status = "invalid"; return; }
        waiting = true;
        waitTicks = 0;
        // The draft's revision goes with the action.
        NetworkHandler.CHANNEL.sendToServer(new FarmPacket(maid, draft.revision, action, draft.save()));
        m_232761_();
    }

    private void paint() {
        if (dragFirst == null || dragLast == null) return;
        // Normalizes the drag corners so the rectangle can be dragged in any direction.
        int minX = Math.min(dragFirst.m_123341_(), dragLast.m_123341_()), maxX = Math.max(dragFirst.m_123341_(), dragLast.m_123341_());
        int minZ = Math.min(dragFirst.m_123343_(), dragLast.m_123343_()), maxZ = Math.max(dragFirst.m_123343_(), dragLast.m_123343_());
        // Caps a stroke at 256 columns: 16x16 passes, and 17x16 = 272 is rejected. The long cast
        // keeps the product from overflowing.
        if ((long) (maxX - minX + 1) * (maxZ - minZ + 1) > 256) {
            status = "too_many_plots";
            return;
        }
        // Planting needs a selected seed and, when the player is present, a positive count from
        // m_18947_ for that seed item.
        if (mode == 3 && (selectedSeed.isEmpty() || f_96541_.f_91074_ != null
                && f_96541_.f_91074_.m_150109_().m_18947_(ForgeRegistries.ITEMS.getValue(new ResourceLocation(selectedSeed))) <= 0)) {
            status = "missing_seed";
            return;
        }
        Map<BlockPos, FarmPlan.Cell> plots = draft.plotted();
        for (int z = minZ; z <= maxZ; z++) for (int xx = minX; xx <= maxX; xx++) {
            var column = terrain.snapshot.column(xx, z);
            // Columns missing from the snapshot, or with top set to Integer.MIN_VALUE, are
            // skipped.
            if (column == null || column.top() == Integer.MIN_VALUE) continue;
            BlockPos pos = column.plot();
            // Erase removes every plot with the same x and z at any height.
            if (mode == 1) plots.keySet().removeIf(p -> p.m_123341_() == pos.m_123341_() && p.m_123343_() == pos.m_123343_());
            else {
                // Rejects a column whose squared distance from the player, or from a worker
                // position other than BlockPos.f_121853_, exceeds 64², returning before
                // replacePlots is called.
                if (f_96541_.f_91074_ != null && f_96541_.f_91074_.m_20275_(
                        pos.m_123341_() + .5, pos.m_123342_(), pos.m_123343_() + .5) > 64.0 * 64
                        || workerPos != null && !workerPos.equals(BlockPos.f_121853_)
                        && workerPos.m_123331_(pos) > 64.0 * 64) {
                    status = "plot_far";
                    return;
                }
                // Any plot in the same column is removed first so the column holds one plot even
                // when its y changed. Select mode keeps the previous cell, harvest-only stores
                // null, and planting stores the chosen seed and crop.
                FarmPlan.Cell previous = plots.get(pos);
                plots.keySet().removeIf(p -> p.m_123341_() == pos.m_123341_() && p.m_123343_() == pos.m_123343_());
                plots.put(pos, mode == 3 ? new FarmPlan.Cell(selectedSeed, selectedCrop)
                        : mode == 2 ? null : previous);
            }
        }
        try {
            // replacePlots can still reject the result, and that is reported as too many plots.
            draft.replacePlots(plots);
            status = "draft_changed";
        } catch (IllegalArgumentException e) { status = "too_many_plots"; }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (mapClick(mx, my, button, m_96637_())) return true;
        return super.m_6375_(mx, my, button);
    }

    /**
     * Swallows every click while waiting, closing or refreshing. On the map, the right button pans
     * and the left rotates, while control plus left starts a paint drag at the picked block; a
     * null pick leaves no drag.
     */
    boolean mapClick(double mx, double my, int button, boolean control) {
        if (waiting || closing || refreshing) return true;
        if (tab != 0 || !terrain.inside(mx, my)) return false;
        if (button == 1) {
            panning = true;
            return true;
        }
        if (button == 0) {
            if (control) dragFirst = dragLast = terrain.pick(mx, my);
            else rotating = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (tab != 0 || waiting || closing || refreshing) return super.m_7979_(mx, my, button, dx, dy);
        if (button == 1 && panning) {
            terrain.camera.pan(dx, dy);
            return true;
        }
        if (button == 0 && rotating) {
            terrain.camera.rotate(dx, dy);
            return true;
        }
        if (button == 0 && dragFirst != null) {
            // Keeps the last valid corner when the cursor moves off the terrain.
            BlockPos p = terrain.pick(mx, my);
            if (p != null) dragLast = p;
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        if (button == 1 && panning) {
            panning = false;
            return true;
        }
        if (button == 0 && rotating) {
            rotating = false;
            return true;
        }
        if (button != 0 || dragFirst == null) return super.m_6348_(mx, my, button);
        paint();
        dragFirst = dragLast = null;
        return true;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (tab != 0 || waiting || closing || refreshing || !terrain.inside(mx, my))
            return super.m_6050_(mx, my, delta);
        BlockPos selected = terrain.pick(mx, my);
        var column = selected == null ? null : terrain.snapshot.column(selected.m_123341_(), selected.m_123343_());
        terrain.camera.zoom(delta, mx - terrain.midX(), my - terrain.midY(),
                column == null ? terrain.camera.y : terrain.snapshot.surfaceY(column));
        return true;
    }

    @Override
    public void m_86600_() {
        for (EditBox e : inputs) e.m_94120_();
        // About five seconds at 20 ticks per second without a reply re-enables the screen and
        // shows a timeout.
        if (waiting && ++waitTicks > 100) {
            waiting = false;
            status = "timeout";
            m_232761_();
        }
        long now = Util.m_137550_();
        // The real close runs only after the fade-out ends, and nothing else in the tick runs
        // after it.
        if (closing && fade.finished(now)) { super.m_7379_(); return; }
        if (refreshing && fade.finished(now)) {
            // Swaps in a new capture while the map is hidden, then fades back in.
            terrain.setSnapshot(TerrainSnapshot.capture(), false);
            refreshing = false;
            fade.show(now);
            status = "snapshot_taken";
        }
    }

    @Override
    public void m_7379_() {
        if (closing) return;
        closing = true;
        refreshing = false;
        dragLast = dragFirst = null;
        fade.hide(Util.m_137550_());
    }

    @Override
    public void m_7861_() {
        // Lets TerrainView release what it holds before the screen goes.
        terrain.close();
        super.m_7861_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        GardenTheme.background(g, f_96543_, f_96544_);
        GardenTheme.strip(g, 0, 0, f_96543_, 32);
        GardenTheme.sheet(g, 6, footer() - 16, f_96543_ - 12, 42);
        if (tab == 0) GardenTheme.sheet(g, sideX() - 4, contentY() - 4,
                sideWidth() + 8, footer() - contentY() - 13);
        else GardenTheme.sheet(g, l() - 4, contentY() - 4, inner() + 8, footer() - contentY() - 14);
        if (tab == 0) {
            terrain.render(g, draft, dragFirst, dragLast, mx, my);
            // The local int waiting shadows the boolean field only inside this block; the status
            // line below reads the field.
            int waiting = terrain.meshes.pending, failed = terrain.meshes.failures();
            int limited = terrain.meshes.capacityBlocked();
            // Shows the first of these that applies: meshes pending, failures, capacity-blocked,
            // or else the snapshot's chunk count, followed by the index and cell counts.
            var info = GardenTheme.fit(f_96547_, tr(waiting > 0 ? "snapshot_loading" : failed > 0
                            ? "snapshot_failed" : limited > 0 ? "snapshot_capacity" : "snapshot_info",
                    waiting > 0 ? waiting : failed > 0 ? failed : limited > 0
                            ? limited : terrain.snapshot.chunkCount(),
                    draft.indices().size(), draft.cells.size()), sideX() - l() - 12);
            g.m_280509_(l() + 2, contentY() + 2, l() + 10 + f_96547_.m_92852_(info), contentY() + 16, 0xEDF8EED9);
            g.m_280614_(f_96547_, info, l() + 6, contentY() + 5, 0xFF49382D, false);
            g.m_280614_(f_96547_, GardenTheme.fit(f_96547_, tr("map_help"), sideX() - l() - 8),
                    l() + 2, footer() - 13, 0xFF78654F, false);
            g.m_280614_(f_96547_, GardenTheme.fit(f_96547_, tr("carried_seeds"), sideWidth()),
                    sideX() + 2, contentY() + 47, 0xFF49382D, false);
            if (seeds.isEmpty())
                g.m_280554_(f_96547_, tr("no_seeds"), sideX() + 3, contentY() + 64, sideWidth() - 6, 0xFF78654F);
            // The fade overlay is drawn over the map after everything else on it.
            terrain.fade(g, fade.value(Util.m_137550_()));
        } else {
            if (tab == 1) {
                int row = Math.min(54, Math.max(43, (footer() - contentY() - 18) / 3));
                containerLine(g, draft.input, "input", contentY() + 3);
                containerLine(g, draft.output, "output", contentY() + row + 3);
                if (footer() - contentY() > 140)
                    g.m_280554_(f_96547_, tr("container_help"), l() + 2,
                            contentY() + row * 2 + 8, inner() - 4, 0xFF78654F);
            } else {
                label(g, "fert_item", l(), contentY() + 23, inner());
                // inputs.get(0) is the fertilizer item box created first in fertilizer(), and 1..3
                // follow in field order.
                GardenTheme.field(g, l(), contentY() + 34, inner(), 23, inputs.get(0).m_93696_());
                int third = (inner() - 8) / 3;
                String[] names = {"hold_ticks", "interval_ticks", "radius"};
                for (int i = 0; i < 3; i++) {
                    label(g, names[i], l() + i * (third + 4), contentY() + 61, third);
                    GardenTheme.field(g, l() + i * (third + 4), contentY() + 72, third, 23,
                            inputs.get(i + 1).m_93696_());
                }
                if (footer() - contentY() > 138)
                    g.m_280554_(f_96547_, tr("fert_help"), l() + 2, contentY() + 102, inner() - 4, 0xFF78654F);
            }
        }
        int statusX = tab == 0 ? sideX() : l();
        int statusW = tab == 0 ? sideWidth() : inner();
        // While a reply is pending, the status line shows the saving text instead of the status
        // key.
        g.m_280614_(f_96547_, GardenTheme.fit(f_96547_, tr(waiting ? "saving" : status), statusW),
                statusX, footer() - 12, 0xFF49382D, false);
        // Widgets are drawn here, so the seed icons and the tooltip drawn afterwards appear on top
        // of the buttons.
        super.m_88315_(g, mx, my, partial);
        if (tab == 0) {
            int rows = seedRows();
            for (int row = 0; row < rows; row++) {
                int i = seedPage * rows + row;
                if (i >= seeds.size()) break;
                g.m_280480_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(seeds.get(i).seed()))),
                        sideX() + 3, contentY() + 60 + row * 23);
            }
            BlockPos pos = terrain.pick(mx, my);
            int index = pos == null ? -1 : draft.index(pos);
            FarmPlan.Cell cell = draft.cells.get(index);
            if (cell != null) {
                // The tooltip names the preview block when one is known, and otherwise the seed
                // item.
                BlockState state = PlantPreview.hint(cell, plantHints);
                String name = state == null ? ForgeRegistries.ITEMS.getValue(new ResourceLocation(cell.seed()))
                        .m_41466_().getString() : state.m_60734_().m_49954_().getString();
                // The tooltip key is chosen in order: no preview state, a failed preview at this
                // position, a displayed preview, or else an occupied position.
                g.m_280245_(f_96547_, f_96547_.m_92923_(tr(state == null ? "preview_unknown"
                                : terrain.plants.failed(pos) ? "preview_failed"
                                : terrain.plants.displayed(pos) ? "preview_planned" : "preview_occupied", name),
                                Math.min(260, f_96543_ - 20)), mx, my);
            }
        }
    }

    private void label(GuiGraphics g, String text, int x, int y, int width) {
        g.m_280614_(f_96547_, GardenTheme.fit(f_96547_, tr(text), width), x + 2, y, 0xFF49382D, false);
    }

    private void containerLine(GuiGraphics g, FarmPlan.ContainerRef ref, String kind, int y) {
        // Shows "none" for an unbound container, and otherwise the position and face name.
        g.m_280614_(f_96547_, GardenTheme.fit(f_96547_, tr(kind).m_6881_().m_130946_(": "
                        + (ref == null ? tr("none").getString()
                        : ref.pos().m_123344_() + " / " + ref.face().m_122433_())), inner()),
                l(), y, 0xFF49382D, false);
    }

    /**
     * Package-private accessors expose the view and the current draft to code in the same package.
     */
    TerrainView terrain() {
        return terrain;
    }

    FarmPlan draft() {
        return draft;
    }
}
