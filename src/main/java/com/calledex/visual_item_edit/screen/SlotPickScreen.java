/*
 * Lets the player choose an equipment slot value for one row of an AttrEditorScreen. The list
 * holds a heading, then one entry per EquipmentSlotGroup keyed by its serialized name. When the
 * curios mod is loaded, it adds a second heading, an any-curios entry and one entry per curios
 * slot type named with CURIOS_PREFIX. Headings have a null value, draw in orange and ignore
 * clicks. Any other click passes the entry's value string to the parent's setRowSlot for the
 * stored row index and reopens the parent.
 */
package com.calledex.visual_item_edit.screen;

import com.calledex.visual_item_edit.AttributeEntry;
import com.calledex.visual_item_edit.integration.CuriosCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.NotNull;

public class SlotPickScreen extends Screen {
    private final AttrEditorScreen parent;
    private final int rowIndex;
    private SlotList slotList;

    public SlotPickScreen(AttrEditorScreen parent, int rowIndex) {
        super(Component.translatable("screen.visual_item_edit.pick_slot"));
        this.parent = parent;
        this.rowIndex = rowIndex;
    }

    @Override
    protected void init() {
        // The list is at most 220 wide and centred; on a 300-pixel screen it sits at x 40.
        int listWidth = Math.min(220, width - 40);
        int listHeight = height - 60;
        int listX = (width - listWidth) / 2;
        int listY = 40;

        slotList = new SlotList(minecraft, listWidth, listHeight, listY);
        slotList.setX(listX);
        addWidget(slotList);

        // A null value marks a heading, which cannot be selected.
        slotList.addSlotEntry(new SlotEntry(null, "gui.visual_item_edit.slot.vanilla"));
        for (EquipmentSlotGroup group : EquipmentSlotGroup.values()) {
            // The stored value is the group's serialized name, and its label key is
            // "item.modifiers." followed by the same name.
            slotList.addSlotEntry(new SlotEntry(group.getSerializedName(),
                    "item.modifiers." + group.getSerializedName()));
        }
        // Curios entries, including the call to CuriosCompat.slotTypeIds, happen only when a mod
        // with id "curios" is loaded.
        if (ModList.get().isLoaded("curios")) {
            slotList.addSlotEntry(new SlotEntry(null, "gui.visual_item_edit.slot.curios"));
            slotList.addSlotEntry(new SlotEntry(AttributeEntry.ANY_CURIOS_SLOT, "gui.visual_item_edit.slot.any"));
            for (String id : CuriosCompat.slotTypeIds()) {
                // The value is CURIOS_PREFIX followed by the slot type id, and the label key is
                // "curios.identifier." followed by that id.
                slotList.addSlotEntry(new SlotEntry(AttributeEntry.CURIOS_PREFIX + id, "curios.identifier." + id));
            }
        }
    }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor g,
                                   int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        slotList.extractRenderState(g, mouseX, mouseY, partial);
        g.centeredText(font, title, width / 2, 5, 0xFFFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.gui.setScreen(parent);
        }
    }

    class SlotList extends ObjectSelectionList<@NotNull SlotEntry> {
        public SlotList(Minecraft mc, int width, int height, int top) {
            super(mc, width, height, top, 20);
        }

        public void addSlotEntry(SlotEntry entry) {
            super.addEntry(entry);
        }

        @Override
        protected int scrollBarX() {
            return getX() + width - 6;
        }

        @Override
        public int getRowWidth() {
            return width - 10;
        }
    }

    class SlotEntry extends ObjectSelectionList.Entry<@NotNull SlotEntry> {
        private final String value;
        private final Component label;

        SlotEntry(String value, String translationKey) {
            this.value = value;
            this.label = Component.translatable(translationKey);
        }

        @Override
        public void extractContent(@NotNull GuiGraphicsExtractor g,
                                   int mouseX, int mouseY, boolean isHovered, float partialTick) {
            int left = getContentX();
            int top = getContentY();
            int width = getWidth();
            Font font = Minecraft.getInstance().font;

            // A heading draws only its label, in orange, and skips the value text.
            if (value == null) {
                g.text(font, label, left + 4, top + 6, 0xFFFFAA00);
                return;
            }
            // Hovering tints the label pale yellow.
            int color = isHovered ? 0xFFFFFF80 : 0xFFFFFFFF;
            g.text(font, label, left + 4, top + 6, color);
            int idWidth = font.width(value);
            // The value is right-aligned in grey so that it ends 8 pixels before the row's right
            // edge.
            g.text(font, value, left + width - 8 - idWidth, top + 6, 0xFF808080);
        }

        @Override
        public boolean mouseClicked(@NotNull MouseButtonEvent event, boolean isDoubleClick) {
            if (value == null) {
                // Returning false leaves a heading's click unhandled, so a heading can never set a
                // slot.
                return false;
            }
            // The chosen value goes to the stored row, the parent is shown again, and the click is
            // consumed.
            parent.setRowSlot(rowIndex, value);
            Minecraft.getInstance().gui.setScreen(parent);
            return true;
        }

        @NotNull
        @Override
        public Component getNarration() {
            return label;
        }
    }
}
