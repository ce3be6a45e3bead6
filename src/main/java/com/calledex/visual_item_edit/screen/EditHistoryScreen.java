/*
 * Lists the items whose keys ConfigManager's getModifiedItems returns, with Edit, Delete and Add
 * buttons stacked to the right of the list. Edit opens a new AttrEditorScreen for the selected
 * item. Delete removes that item's stats through ConfigManager and reopens a fresh history screen,
 * so the list is rebuilt without it. Add opens an ItemPickScreen that feeds a new, empty editor.
 * Edit and Delete are active only while a row is selected, which the list's setSelected override
 * keeps in step.
 */
package com.calledex.visual_item_edit.screen;

import com.calledex.visual_item_edit.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class EditHistoryScreen extends Screen {
    private final AttrEditorScreen parent;
    private ItemHistoryList historyList;
    private Button editButton;
    private Button deleteButton;

    public EditHistoryScreen(AttrEditorScreen parent) {
        super(Component.translatable("screen.visual_item_edit.history"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The list is at most 200 pixels wide at x 10. On a 300-pixel screen the list is 200 wide
        // and the buttons start at x 220, 25 pixels apart vertically.
        int listWidth = Math.min(200, width - 40);
        int listHeight = height - 60;
        int listX = 10;
        int listY = 40;

        historyList = new ItemHistoryList(minecraft, listWidth, listHeight, listY, 25);
        historyList.setX(listX);
        addWidget(historyList);

        // Rows follow the iteration order of the map's key set.
        List<Identifier> items = new ArrayList<>(ConfigManager.getModifiedItems().keySet());
        for (Identifier id : items) {
            historyList.addItemEntry(new ItemHistoryEntry(id));
        }

        int buttonX = listX + listWidth + 10;
        int buttonY = listY;

        editButton = addRenderableWidget(Button.builder(
                Component.translatable("gui.visual_item_edit.edit"),
                btn -> {
                    ItemHistoryEntry selected = historyList.getSelected();
                    if (selected != null) {
                        // An id that is no longer in the item registry yields null here, and the
                        // button then does nothing.
                        Item item = BuiltInRegistries.ITEM.get(selected.itemId).map(Holder::value).orElse(null);
                        if (item != null) {
                            if (minecraft != null) {
                                // Opens a new editor on a fresh stack of the item; this screen's
                                // parent is not passed to it.
                                minecraft.gui.setScreen(new AttrEditorScreen(new ItemStack(item)));
                            }
                        }
                    }
                }
        ).pos(buttonX, buttonY).size(80, 20).build());

        deleteButton = addRenderableWidget(Button.builder(
                Component.translatable("gui.visual_item_edit.delete"),
                btn -> {
                    ItemHistoryEntry selected = historyList.getSelected();
                    if (selected != null) {
                        // Rebuilding the whole screen after deleting is how the removed row
                        // disappears; the new screen keeps the same parent and reselects its first
                        // row.
                        ConfigManager.deleteStats(selected.itemId);
                        if (minecraft != null) {
                            minecraft.gui.setScreen(new EditHistoryScreen(parent));
                        }
                    }
                }
        ).pos(buttonX, buttonY + 25).size(80, 20).build());

        addRenderableWidget(Button.builder(
                Component.translatable("gui.visual_item_edit.add"),
                btn -> {
                    if (minecraft != null) {
                        // The picker's parent is a newly created editor, so the picked item goes
                        // there rather than to this screen's parent.
                        minecraft.gui.setScreen(new ItemPickScreen(new AttrEditorScreen()));
                    }
                }
        ).pos(buttonX, buttonY + 50).size(80, 20).build());

        // Both buttons start disabled and are enabled only when a first row exists to select. They
        // must be built before setSelected runs, because the override sets their active flags.
        editButton.active = false;
        deleteButton.active = false;

        if (!items.isEmpty()) {
            historyList.setSelected(historyList.children().get(0));
            editButton.active = true;
            deleteButton.active = true;
        }
    }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor g,
                                   int mouseX, int mouseY, float partial) {
        // The list is drawn first, so the buttons and then the title at y 10 appear over it.
        historyList.extractRenderState(g, mouseX, mouseY, partial);
        for (Renderable renderable : renderables) {
            renderable.extractRenderState(g, mouseX, mouseY, partial);
        }
        g.centeredText(font, title, width / 2, 10, 0xFFFFFFFF);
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

    class ItemHistoryList extends ObjectSelectionList<@NotNull ItemHistoryEntry> {
        public ItemHistoryList(Minecraft mc, int width, int height, int top, int itemHeight) {
            super(mc, width, height, top, itemHeight);
        }

        public void addItemEntry(ItemHistoryEntry entry) {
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

        @Override
        public void setSelected(ItemHistoryEntry entry) {
            super.setSelected(entry);
            // Ties both buttons to whether a row is selected, whichever path changes the
            // selection.
            editButton.active = entry != null;
            deleteButton.active = entry != null;
        }
    }

    class ItemHistoryEntry extends ObjectSelectionList.Entry<@NotNull ItemHistoryEntry> {
        final Identifier itemId;

        public ItemHistoryEntry(Identifier itemId) {
            this.itemId = itemId;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor g,
                                   int mouseX, int mouseY, boolean isHovered, float partial) {
            int left = getContentX();
            int top = getContentY();
            Item item = BuiltInRegistries.ITEM.get(itemId).map(Holder::value).orElse(null);
            if (item != null) {
                // The 16-pixel icon sits 4 pixels into the 25-pixel row, and the name starts at x
                // 26, just past the icon.
                g.item(new ItemStack(item), left + 4, top + 4);
                g.text(Minecraft.getInstance().font, item.getName(new ItemStack(item)), left + 26, top + 6, 0xFFFFFFFF);
            } else {
                // An item missing from the registry shows its raw id in light grey where the icon
                // would be.
                g.text(Minecraft.getInstance().font, itemId.toString(), left + 4, top + 6, 0xFFCCCCCC);
            }
        }

        @Override
        public boolean mouseClicked(@NotNull MouseButtonEvent event, boolean isDoubleClick) {
            // Selecting through the list's setSelected also enables Edit and Delete.
            historyList.setSelected(this);
            return true;
        }

        @NotNull
        @Override
        public Component getNarration() {
            Item item = BuiltInRegistries.ITEM.get(itemId).map(Holder::value).orElse(null);
            // Uses the same fallback as the row: the item's name, or the raw id when the item is
            // not registered.
            return item != null ? item.getName(new ItemStack(item)) : Component.literal(itemId.toString());
        }
    }
}
