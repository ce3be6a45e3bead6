/*
 * Client screen for choosing an item and editing its attribute modifier rows and its max damage,
 * then saving them or resetting them. Each init computes a layout that depends on the window
 * height and takes any pending stack. It then calls syncRows, which rebuilds the rows from the
 * stack's current modifiers, plus curio entries, only when the item type changed or a reset
 * happened. After that it creates widgets for the visible window of rows only. Typed text lives in
 * the edit boxes until captureInputs copies it into the fields, so every action that rebuilds
 * widgets or leaves the screen captures first; otherwise edits are lost. Save sends the rows to
 * the server and writes them to local config, while reset sends empty stats and deletes the
 * config.
 */
package com.calledex.visual_item_edit.screen;

import com.calledex.visual_item_edit.AttributeEntry;
import com.calledex.visual_item_edit.ConfigManager;
import com.calledex.visual_item_edit.CustomStats;
import com.calledex.visual_item_edit.integration.CuriosClientCompat;
import com.calledex.visual_item_edit.network.PacketUpdateItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.Equippable;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Widgets are thrown away and recreated on every init, so all state that must last (rows, scroll
 * position, typed text) is kept in fields instead of in widgets.
 */
public class AttrEditorScreen extends Screen {
    private static final int PANEL_W    = 418;
    private static final int ROW_H      = 24;
    private static final int MIN_VISIBLE_ROWS = 5;
    private static final int MAX_VISIBLE_ROWS = 12;

    /**
     * Column offsets are relative to panelLeft and chain with 4 px gaps: slot 36+116+4=156, amount
     * 156+86+4=246, operation 246+66+4=316, delete 316+82+4=402, and 402+16 reaches exactly
     * PANEL_W 418.
     */
    private static final int COL_MOVE   = 0;
    private static final int W_MOVE     = 16;
    private static final int MOVE_GAP   = 2;
    private static final int COL_ATTR   = 36;
    private static final int W_ATTR     = 116;
    private static final int COL_SLOT   = COL_ATTR + W_ATTR + 4;
    private static final int W_SLOT     = 86;
    private static final int COL_AMOUNT = COL_SLOT + W_SLOT + 4;
    private static final int W_AMOUNT   = 66;
    private static final int COL_OP     = COL_AMOUNT + W_AMOUNT + 4;
    private static final int W_OP       = 82;
    private static final int COL_DEL    = COL_OP + W_OP + 4;
    private static final int W_DEL      = 16;

    private static final int SLOT_SIZE    = 18;
    private static final int DURABILITY_W = 72;

    private static final int LIST_HEADER_Y = 34;   
    private static final int LIST_TOP      = 48;   
    private static final int FOOTER_GAP    = 6;
    private static final int ADD_BTN_H     = 20;
    private static final int BOTTOM_GAP    = 12;
    private static final int BOTTOM_BTN_H  = 20;
    private static final int TITLE_SPACE   = 26;   
    /**
     * Fixed vertical space outside the rows: 48+6+20+12+20 = 106 px.
     */
    private static final int RESERVED_H    = LIST_TOP + FOOTER_GAP + ADD_BTN_H
        + BOTTOM_GAP + BOTTOM_BTN_H;

    /**
     * Accepts an optional minus sign, digits and at most one dot, so partial input such as "-" or
     * "." can be typed; "-1.5" passes and "1.2.3" is rejected. A lone "-" is kept in the box but
     * fails parseDouble at save.
     */
    private static final Predicate<String> NUMBER_FILTER = s ->
            s.isEmpty() || s.equals("-") || s.equals(".") || s.equals("-.")
                    || Pattern.matches("-?\\d*\\.?\\d*", s);

    /**
     * Digits only, so no sign or decimal point can be typed into the durability box.
     */
    private static final Predicate<String> INTEGER_FILTER = s ->
            s.isEmpty() || Pattern.matches("\\d*", s);

    /**
     * Call this after setValue so that last starts from the text already shown. On a rejected edit
     * the responder restores the last accepted text. The equality check stops it from looping when
     * the restored text fails the filter itself.
     */
    private static void restrictInput(EditBox box, Predicate<String> filter) {
        final String[] last = {box.getValue()};
        box.setResponder(value -> {
            if (filter.test(value)) {
                last[0] = value;
            } else if (!value.equals(last[0])) {
                int cursor = box.getCursorPosition();
                box.setValue(last[0]);
                // Steps the cursor back over the rejected character and clamps it to the restored
                // text; typing "a" into "12" leaves the cursor at 3, which becomes min(2, 2) = 2.
                box.setCursorPosition(Math.min(Math.max(cursor - 1, 0), last[0].length()));
            }
        });
    }

    /**
     * Pairs an entry with its raw amount text. amountField is non-null only while the row is on
     * screen, so the text outlives the widget.
     */
    private static final class Row {
        final AttributeEntry data;
        String amountText;
        EditBox amountField;

        Row(AttributeEntry data, String amountText) {
            this.data = data;
            this.amountText = amountText;
        }
    }

    private ItemStack itemStack = ItemStack.EMPTY;
    private final List<Row> rows = new ArrayList<>();

    private int visibleRows = MIN_VISIBLE_ROWS;

    /**
     * Index of the first visible row, kept within 0..max(0, rows.size() - visibleRows).
     */
    private int scrollRow = 0;

    /**
     * Together with loadedItemId, decides whether syncRows keeps the edited rows or reloads them
     * from the stack.
     */
    private boolean rowsLoaded = false;

    @Nullable
    private Identifier loadedItemId = null;

    private int panelLeft;
    private int panelTop;

    private int slotX;
    private int slotY;

    private EditBox durabilityField;
    private String maxDamageText = "";

    /**
     * Stack handed in by the constructor; init copies it and consumes it once.
     */
    @Nullable
    private ItemStack pendingStack;

    // -----------------------------------------------------------------------
    // Construction
    // -----------------------------------------------------------------------

    public AttrEditorScreen() {
        super(Component.translatable("screen.visual_item_edit.title"));
    }

    public AttrEditorScreen(@Nullable ItemStack initialStack) {
        this();
        this.pendingStack = initialStack;
    }

    // -----------------------------------------------------------------------
    // Layout
    // -----------------------------------------------------------------------

    @Override
    protected void init() {
        // On a re-init the previous edit boxes are still referenced by the rows, so their text is
        // read before new widgets replace them.
        captureInputs();
        computeLayout();

        // An empty pending stack is ignored and leaves the current item alone.
        if (pendingStack != null && !pendingStack.isEmpty()) {
            itemStack = pendingStack.copy();
            pendingStack = null;
            rowsLoaded = false;
            scrollRow = 0;
        }
        // Reloads only if the item type changed or rowsLoaded was cleared; otherwise unsaved edits
        // are kept.
        syncRows();
        clampScroll();

        durabilityField = addRenderableWidget(new EditBox(font, panelLeft + DURABILITY_W + 78, panelTop,
                DURABILITY_W, 20, Component.literal("MaxDamage")));
        durabilityField.setValue(maxDamageText);
        restrictInput(durabilityField, INTEGER_FILTER);

        // Rows scrolled out of view lose their box, so captureInputs skips them and keeps their
        // stored text.
        for (Row row : rows) row.amountField = null;

        int listTopAbs = panelTop + LIST_TOP;
        for (int i = 0; i < visibleRows; i++) {
            // Each lambda below captures this absolute index. That stays correct because every
            // structural change (move, delete, scroll) rebuilds all widgets.
            int index = scrollRow + i;
            if (index >= rows.size()) {
                break;
            }
            Row row = rows.get(index);
            int y = listTopAbs + i * ROW_H;

            var up = addRenderableWidget(Button.builder(Component.literal("↑"), b -> moveRow(index, -1))
                    .pos(panelLeft + COL_MOVE, y).size(W_MOVE, 20).build());
            // The first row cannot move up and the last cannot move down, so moveRow's bounds
            // check never rejects a click from these buttons.
            up.active = index > 0;

            var down = addRenderableWidget(Button.builder(Component.literal("↓"), b -> moveRow(index, 1))
                    .pos(panelLeft + COL_MOVE + W_MOVE + MOVE_GAP, y).size(W_MOVE, 20).build());
            down.active = index < rows.size() - 1;

            addRenderableWidget(Button.builder(attributeLabel(row.data), b -> openAttributePicker(index))
                    .pos(panelLeft + COL_ATTR, y).size(W_ATTR, 20).build());

            addRenderableWidget(Button.builder(slotLabel(row.data), b -> openSlotPicker(index))
                    .pos(panelLeft + COL_SLOT, y).size(W_SLOT, 20).build());

            row.amountField = new EditBox(font, panelLeft + COL_AMOUNT, y, W_AMOUNT, 20,
                    Component.literal("Amount"));
            row.amountField.setValue(row.amountText);
            restrictInput(row.amountField, NUMBER_FILTER);
            addRenderableWidget(row.amountField);

            // Changes the operation in place and relabels only this button, without a rebuild, so
            // the other boxes keep their text untouched.
            addRenderableWidget(Button.builder(operationLabel(row.data), b -> {
                cycleOperation(row);
                b.setMessage(operationLabel(row.data));
            }).pos(panelLeft + COL_OP, y).size(W_OP, 20).build());

            addRenderableWidget(Button.builder(Component.literal("x"), b -> {
                // Capture before removing, so the remaining rows keep their typed amounts. With 6
                // rows, 5 visible and scroll 1, deleting leaves 5 rows and clampScroll sets scroll
                // to 0.
                captureInputs();
                rows.remove(index);
                clampScroll();
                rebuildWidgets();
            }).pos(panelLeft + COL_DEL, y).size(W_DEL, 20).build());
        }

        // Placed below the full visibleRows height rather than the actual row count, so the footer
        // stays in place as rows are added or removed.
        int addY = listTopAbs + visibleRows * ROW_H + FOOTER_GAP;
        addRenderableWidget(Button.builder(Component.translatable("gui.visual_item_edit.add_attribute"), b -> {
            captureInputs();
            rows.add(new Row(newEntry(), "0"));
            // Scrolls to the bottom so the new row is visible; with 8 rows and 5 visible,
            // scrollRow becomes 3. The attribute picker then opens for that new last index.
            scrollRow = Mth.clamp(rows.size() - visibleRows, 0, Math.max(0, rows.size() - visibleRows));
            openAttributePicker(rows.size() - 1);
        }).pos(panelLeft, addY).size(104, ADD_BTN_H).build());

        int w = 80;
        int gap = 10;
        // Centres three 80 px buttons with 10 px gaps: total width 260, so bx = width/2 - 130.
        int bx = width / 2 - (w * 3 + gap * 2) / 2;
        int by = addY + ADD_BTN_H + BOTTOM_GAP;
        addRenderableWidget(Button.builder(Component.translatable("gui.visual_item_edit.reset"), this::resetAction)
                .pos(bx, by).size(w, BOTTOM_BTN_H).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.visual_item_edit.save"), this::saveAction)
                .pos(bx + w + gap, by).size(w, BOTTOM_BTN_H).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.visual_item_edit.history"),
                        b -> Minecraft.getInstance().gui.setScreen(new EditHistoryScreen(this)))
                .pos(bx + (w + gap) * 2, by).size(w, BOTTOM_BTN_H).build());
    }

    private void computeLayout() {
        // Rows fill the height left after 46 px of margin and the reserved space. At height 360:
        // (360-46-106)/24 = 8 rows, panel height 106+192 = 298, blockTop = (360-324)/2 = 18,
        // panelTop = 44. The row count is clamped to 5..12.
        int avail = this.height - 46 - RESERVED_H;
        visibleRows = Mth.clamp(avail / ROW_H, MIN_VISIBLE_ROWS, MAX_VISIBLE_ROWS);
        int panelH = RESERVED_H + visibleRows * ROW_H;
        int blockTop = Math.max(6, (this.height - (TITLE_SPACE + panelH)) / 2);
        panelTop = blockTop + TITLE_SPACE;
        panelLeft = width / 2 - PANEL_W / 2;
        slotX = panelLeft;
        slotY = panelTop + 1;
    }

    private void clampScroll() {
        // The max(0, ...) keeps the upper bound from going negative when there are fewer rows than
        // visibleRows.
        scrollRow = Mth.clamp(scrollRow, 0, Math.max(0, rows.size() - visibleRows));
    }

    // -----------------------------------------------------------------------
    // State helpers
    // -----------------------------------------------------------------------

    public void setItem(ItemStack stack) {
        // The rows are invalidated only when the item type changes; another stack of the same item
        // keeps the current edits.
        Identifier before = itemId();
        itemStack = stack.copy();
        if (!Objects.equals(before, itemId())) {
            rowsLoaded = false;
            scrollRow = 0;
        }
    }

    public void setRowAttribute(int index, String attributeId) {
        // Captures first so typed amounts survive the rebuild that follows. An index out of range
        // is ignored.
        captureInputs();
        if (index >= 0 && index < rows.size()) {
            rows.get(index).data.attribute = attributeId;
        }
    }

    public void setRowSlot(int index, String slot) {
        // Same as setRowAttribute: capture, then bounds-check before writing.
        captureInputs();
        if (index >= 0 && index < rows.size()) {
            rows.get(index).data.slot = slot;
        }
    }

    /**
     * New rows default to the slot group of the item's equippable slot when it has one; otherwise
     * the AttributeEntry default stays.
     */
    private AttributeEntry newEntry() {
        AttributeEntry entry = new AttributeEntry();
        if (!itemStack.isEmpty()) {
            Equippable equippable = itemStack.get(DataComponents.EQUIPPABLE);
            if (equippable != null) {
                entry.slot = EquipmentSlotGroup.bySlot(equippable.slot()).getSerializedName();
            }
        }
        return entry;
    }

    private void syncRows() {
        Identifier id = itemId();
        // Returning here keeps the rows, including unsaved edits, for as long as the same item
        // type is loaded.
        if (rowsLoaded && Objects.equals(id, loadedItemId)) return;
        loadedItemId = id;
        rowsLoaded = true;
        rows.clear();
        scrollRow = 0;

        for (AttributeEntry entry : effectiveEntries()) {
            rows.add(new Row(entry, formatAmount(entry.amount)));
        }
        int maxDamage = effectiveMaxDamage();
        // A max damage of 0 (non-damageable or empty stack) shows as a blank box, which saves as
        // null.
        maxDamageText = maxDamage > 0 ? String.valueOf(maxDamage) : "";
    }

    /**
     * Reads the stack's effective modifiers, skipping any attribute with no registry key, and then
     * appends the curio rows.
     */
    private List<AttributeEntry> effectiveEntries() {
        List<AttributeEntry> out = new ArrayList<>();
        if (itemStack.isEmpty()) {
            return out;
        }
        for (ItemAttributeModifiers.Entry entry : itemStack.getAttributeModifiers().modifiers()) {
            Identifier attributeId = BuiltInRegistries.ATTRIBUTE.getKey(entry.attribute().value());
            if (attributeId == null) {
                continue;
            }
            AttributeModifier modifier = entry.modifier();
            out.add(new AttributeEntry(attributeId.toString(), entry.slot().getSerializedName(),
                    modifier.amount(), modifier.operation().getSerializedName()));
        }
        out.addAll(curioEntries());
        return out;
    }

    /**
     * Empty unless the curios mod is loaded and an item is set. Curio entries from config come
     * first. Native curio entries for each slot the item fits are added only when no configured
     * entry already covers them.
     */
    private List<AttributeEntry> curioEntries() {
        List<AttributeEntry> out = new ArrayList<>();
        if (!ModList.get().isLoaded("curios")) {
            return out;
        }
        Identifier id = itemId();
        if (id == null) {
            return out;
        }
        List<AttributeEntry> configured = new ArrayList<>();
        for (AttributeEntry entry : ConfigManager.getStats(id).validEntries()) {
            if (entry.isCurioSlot()) {
                configured.add(entry.copy());
            }
        }
        out.addAll(configured);
        LivingEntity viewer = Minecraft.getInstance().player;
        for (String identifier : CuriosClientCompat.itemCurioSlots(itemStack, viewer)) {
            for (AttributeEntry nativeEntry : CuriosClientCompat.entriesFor(itemStack, identifier)) {
                if (coveredBy(configured, nativeEntry)) {
                    continue;
                }
                out.add(nativeEntry);
            }
        }
        return out;
    }

    /**
     * An entry counts as covered when a configured entry matches its curio identifier, attribute
     * and operation; the amount is ignored.
     */
    private static boolean coveredBy(List<AttributeEntry> configured, AttributeEntry entry) {
        String identifier = entry.curioIdentifier();
        for (AttributeEntry candidate : configured) {
            if (candidate.matchesCurio(identifier)
                    && Objects.equals(candidate.attribute, entry.attribute)
                    && candidate.operation() == entry.operation()) {
                return true;
            }
        }
        return false;
    }

    private int effectiveMaxDamage() {
        return itemStack.isEmpty() ? 0 : itemStack.getMaxDamage();
    }

    /**
     * Whole values print without decimals (2.0 becomes "2"), and -0.0 also yields "0". Other
     * values use six fixed decimals with trailing zeros stripped: 0.125 becomes "0.125", and 1e-7
     * becomes "0.". The trimming then reduces it to "0". The 1e15 limit keeps the long cast exact
     * for large values.
     */
    private static String formatAmount(double value) {
        if (value == 0.0D) {
            return "0";
        }
        if (value == Math.rint(value) && Math.abs(value) < 1E15D) {
            return String.valueOf((long) value);
        }
        String text = String.format(Locale.ROOT, "%.6f", value).replaceAll("0+$", "");
        if (text.endsWith(".")) {
            text = text.substring(0, text.length() - 1);
        }
        return text.isEmpty() || text.equals("-") ? String.valueOf(value) : text;
    }

    /**
     * Copies widget text into the fields. It is needed before anything that rebuilds widgets or
     * switches screen.
     */
    private void captureInputs() {
        if (durabilityField != null) {
            maxDamageText = durabilityField.getValue();
        }
        for (Row row : rows) {
            if (row.amountField != null) {
                row.amountText = row.amountField.getValue();
            }
        }
    }

    // -----------------------------------------------------------------------
    // Pick-screen launchers
    // -----------------------------------------------------------------------

    private void openAttributePicker(int index) {
        // The picker screen is given this screen and the row index. Captured text survives while
        // the picker is open.
        captureInputs();
        Minecraft.getInstance().gui.setScreen(new AttributePickScreen(this, index));
    }

    private void openSlotPicker(int index) {
        captureInputs();
        Minecraft.getInstance().gui.setScreen(new SlotPickScreen(this, index));
    }

    // -----------------------------------------------------------------------
    // Row actions
    // -----------------------------------------------------------------------

    private void moveRow(int index, int delta) {
        int target = index + delta;
        // Out-of-range moves are ignored; after the swap the widgets are rebuilt so the labels and
        // index captures match the new order.
        if (index < 0 || index >= rows.size() || target < 0 || target >= rows.size()) return;
        captureInputs();
        Collections.swap(rows, index, target);
        clampScroll();
        rebuildWidgets();
    }

    private void cycleOperation(Row row) {
        AttributeModifier.Operation[] all = AttributeModifier.Operation.values();
        // Advances to the next operation by ordinal, wrapping the last back to the first.
        row.data.operation = all[(row.data.operation().ordinal() + 1) % all.length].getSerializedName();
    }

    // -----------------------------------------------------------------------
    // Buttons
    // -----------------------------------------------------------------------

    private void saveAction(Button btn) {
        Identifier id = itemId();
        // Without an item there is no id to key the stats under, so save does nothing.
        if (id == null) {
            return;
        }
        captureInputs();
        CustomStats stats = new CustomStats();
        // A blank max damage text becomes null.
        stats.maxDamage = parseInt(maxDamageText);

        for (Row row : rows) {
            // Blank rows and rows whose amount text does not parse (for example "-" or ".") are
            // left out of the saved stats without notice.
            if (row.data.isBlank()) {
                continue;
            }
            Double amount = parseDouble(row.amountText);
            if (amount == null) {
                continue;
            }
            // The parsed amount is also written back into the row, so the row matches the copy
            // that was saved.
            row.data.amount = amount;
            stats.attributes.add(row.data.copy());
        }

        // The same stats go to the server and into local config under the item id.
        ClientPacketDistributor.sendToServer(new PacketUpdateItem(id, stats));
        ConfigManager.saveStats(id, stats);
    }

    private void resetAction(Button btn) {
        Identifier id = itemId();
        if (id == null) {
            return;
        }
        // Sends empty stats and deletes the config entry for this item. Clearing rowsLoaded makes
        // the next init reload the rows from the stack.
        ClientPacketDistributor.sendToServer(new PacketUpdateItem(id, new CustomStats()));
        ConfigManager.deleteStats(id);
        rowsLoaded = false;
        rows.clear();
        maxDamageText = "";
        scrollRow = 0;
        rebuildWidgets();
    }

    @Nullable
    private Identifier itemId() {
        if (itemStack.isEmpty()) {
            return null;
        }
        return BuiltInRegistries.ITEM.getKey(itemStack.getItem());
    }

    // -----------------------------------------------------------------------
    // Labels / formatting
    // -----------------------------------------------------------------------

    private Component attributeLabel(AttributeEntry data) {
        // Entries with no resolvable attribute get a placeholder label.
        Holder<@NotNull Attribute> attribute = data.attribute();
        if (attribute == null) {
            return Component.translatable("gui.visual_item_edit.no_attribute");
        }
        return Component.literal(truncate(attributeName(attribute)));
    }

    private String attributeName(Holder<@NotNull Attribute> attribute) {
        Attribute value = attribute.value();
        String key = value.getDescriptionId();
        // A translation that comes back equal to its key means it is missing, so the registry id
        // is shown instead, or the raw key if that lookup fails.
        String name = Component.translatable(key).getString();
        if (!name.equals(key)) {
            return name;
        }
        Identifier id = BuiltInRegistries.ATTRIBUTE.getKey(value);
        return id == null ? key : id.toString();
    }

    private String truncate(String text) {
        // Text up to 106 px fits the 116 px button. Longer text is cut to 100 px and gets "..".
        if (font.width(text) <= W_ATTR - 10) {
            return text;
        }
        String cut = font.plainSubstrByWidth(text, Math.max(0, W_ATTR - 16));
        return (cut == null ? "" : cut) + "..";
    }

    private Component slotLabel(AttributeEntry data) {
        String curio = data.curioIdentifier();
        // Curio slots use the curios translation key, except "any", which has its own label.
        if (curio != null) {
            return Component.translatable("any".equals(curio)
                    ? "gui.visual_item_edit.slot.any"
                    : "curios.identifier." + curio);
        }
        EquipmentSlotGroup group = data.slotGroup();
        // Entries with no slot group are labelled as main hand.
        return Component.translatable("item.modifiers."
                + (group == null ? EquipmentSlotGroup.MAINHAND.getSerializedName() : group.getSerializedName()));
    }

    private Component operationLabel(AttributeEntry data) {
        return Component.translatable("gui.visual_item_edit.op." + data.operationKey());
    }

    private static Double parseDouble(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Integer parseInt(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private int listTopAbs() {
        return panelTop + LIST_TOP;
    }

    /**
     * Covers the full panel width from the header line down to the bottom of the visible rows, so
     * scrolling over the header also scrolls.
     */
    private boolean inListArea(double mouseX, double mouseY) {
        int top = listTopAbs();
        return mouseX >= panelLeft + COL_MOVE && mouseX <= panelLeft + PANEL_W
                && mouseY >= panelTop + LIST_HEADER_Y && mouseY <= top + visibleRows * ROW_H;
    }

    private void scrollBy(int delta) {
        // No-op at either end, which avoids a needless capture and rebuild.
        int next = Mth.clamp(scrollRow + delta, 0, Math.max(0, rows.size() - visibleRows));
        if (next == scrollRow) {
            return;
        }
        captureInputs(); 
        scrollRow = next;
        rebuildWidgets();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolls only when rows overflow. Wheel up (positive scrollY) moves one row toward the
        // top.
        if (scrollY != 0 && rows.size() > visibleRows && inListArea(mouseX, mouseY)) {
            scrollBy(scrollY > 0 ? -1 : 1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    // -----------------------------------------------------------------------
    // Screen lifecycle
    // -----------------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        // A left click on the item slot opens the item picker. The bounds are inclusive, so the
        // clickable area is 19 px square.
        if (event.button() == 0
                && event.x() >= slotX && event.x() <= slotX + SLOT_SIZE
                && event.y() >= slotY && event.y() <= slotY + SLOT_SIZE) {
            Minecraft.getInstance().gui.setScreen(new ItemPickScreen(this));
            return true;
        }
        return super.mouseClicked(event, isDoubleClick);
    }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);

        g.centeredText(font, title, width / 2, panelTop - TITLE_SPACE, 0xFFFFFFFF);

        // A white 1 px border drawn first, then a grey fill inside it.
        g.fill(slotX - 1, slotY - 1, slotX + SLOT_SIZE + 1, slotY + SLOT_SIZE + 1, 0xFFFFFFFF);
        g.fill(slotX, slotY, slotX + SLOT_SIZE, slotY + SLOT_SIZE, 0xFF8B8B8B);
        if (!itemStack.isEmpty()) {
            g.item(itemStack, slotX + 1, slotY + 1);
            g.itemDecorations(font, itemStack, slotX + 1, slotY + 1);
        } else {
            g.centeredText(font, "+", slotX + 9, slotY + 4, 0xFFFFFFFF);
        }

        // Right-aligns the durability label to end 4 px before the durability box, which starts at
        // DURABILITY_W + 78.
        drawRightLabel(g, panelLeft + DURABILITY_W + 74, panelTop + 6);

        int headerY = panelTop + LIST_HEADER_Y;
        drawLabel(g, "gui.visual_item_edit.attribute", panelLeft + COL_ATTR + 4, headerY);
        drawLabel(g, "gui.visual_item_edit.slot", panelLeft + COL_SLOT + 4, headerY);
        drawLabel(g, "gui.visual_item_edit.value", panelLeft + COL_AMOUNT + 4, headerY);
        drawLabel(g, "gui.visual_item_edit.operation", panelLeft + COL_OP + 4, headerY);

        renderScrollbar(g);
    }

    private void renderScrollbar(GuiGraphicsExtractor g) {
        // Hidden when all rows fit; this also guarantees max >= 1 in the division below.
        if (rows.size() <= visibleRows) {
            return;
        }
        int top = listTopAbs();
        int trackH = visibleRows * ROW_H;
        int x = panelLeft + PANEL_W - 4;
        g.fill(x, top, x + 3, top + trackH, 0x40000000);
        int max = rows.size() - visibleRows;
        // The thumb is proportional to the visible share, with a minimum of 12 px. With 8 rows and
        // 5 visible the track is 120, the thumb is 75 and max is 3, so scrollRow 3 puts the thumb
        // at top + 45.
        int thumbH = Math.max(12, trackH * visibleRows / rows.size());
        int thumbY = top + (trackH - thumbH) * scrollRow / max;
        g.fill(x, thumbY, x + 3, thumbY + thumbH, 0xFFB0B0B0);
    }

    private void drawLabel(GuiGraphicsExtractor g, String key, int x, int y) {
        g.text(font, Component.translatable(key), x, y, 0xFFAAAAAA);
    }

    private void drawRightLabel(GuiGraphicsExtractor g, int rightX, int y) {
        Component text = Component.translatable("gui.visual_item_edit.durability");
        g.text(font, text, rightX - font.width(text), y, 0xFFFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

}
