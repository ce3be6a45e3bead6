/*
 * Lets the player pick an item for an AttrEditorScreen. A search box sits above a list of
 * registered items, and the list is refiltered on each change of the search text. Clicking a row
 * hands a new stack of that item to the parent's setItem and returns to the parent; closing
 * returns without a change.
 */
package com.calledex.visual_item_edit.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class ItemPickScreen extends Screen {
    private EditBox searchBox;
    private ItemList itemList;
    private final AttrEditorScreen parent;

    public ItemPickScreen(AttrEditorScreen parent) {
        super(Component.translatable("screen.visual_item_edit.pick"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The list is at most 200 wide and centred, so a 300-pixel screen places it at x 50.
        int listWidth = Math.min(200, width - 40);
        int listHeight = height - 60;
        int listX = (width - listWidth) / 2;
        int listY = 40;

        searchBox = new EditBox(font, listX, 15, listWidth, 20, Component.literal(""));
        searchBox.setHint(Component.translatable("gui.visual_item_edit.search"));
        // Every edit of the search text rebuilds the list through refreshList.
        searchBox.setResponder(this::refreshList);
        addRenderableWidget(searchBox);

        itemList = new ItemList(minecraft, listWidth, listHeight, listY, 25);
        itemList.setX(listX);
        addWidget(itemList);
        // This must follow itemList's creation, because refreshList fills that list.
        refreshList("");
    }

    private void refreshList(String filter) {
        List<Item> items;
        // The empty check comes before trimming. A filter of only spaces trims to "", and since
        // every string contains "", it still lists every item.
        if (filter.isEmpty()) {
            items = new ArrayList<>(BuiltInRegistries.ITEM.stream().toList());
        } else {
            // Matching lower-cases both the search text and the display name of a default stack of
            // each item, and also tests the registry id string. For example, "Sword" matches any
            // item whose name or id contains "sword".
            String lower = filter.toLowerCase().trim();
            items = BuiltInRegistries.ITEM.stream()
                    .filter(i -> {
                        String name = i.getName(new ItemStack(i)).getString();
                        Identifier id = BuiltInRegistries.ITEM.getKey(i);
                        return name.toLowerCase().contains(lower) ||
                                (id != null && id.toString().contains(lower));
                    }).collect(Collectors.toList());
        }

        // Clearing first makes each call replace the list contents.
        itemList.clearAllEntries();
        for (Item i : items) {
            itemList.addItemEntry(new ItemEntry(i));
        }
    }

    @Override
    public boolean charTyped(@NotNull CharacterEvent event) {
        // Typed characters go to the search box only.
        return searchBox.charTyped(event);
    }

    @Override
    public boolean keyPressed(@NotNull KeyEvent event) {
        // Keys the search box leaves unconsumed fall through to Screen, where Escape leads to
        // onClose.
        return searchBox.keyPressed(event) || super.keyPressed(event);
    }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor g,
                                   int mouseX, int mouseY, float partial) {
        // The list is drawn first, then the search box and any other renderables, then the title
        // at y 5.
        itemList.extractRenderState(g, mouseX, mouseY, partial);
        for (Renderable renderable : renderables) {
            renderable.extractRenderState(g, mouseX, mouseY, partial);
        }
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

    class ItemList extends ObjectSelectionList<@NotNull ItemEntry> {
        public ItemList(Minecraft mc, int width, int height, int top, int itemHeight) {
            super(mc, width, height, top, itemHeight);
        }

        public void addItemEntry(ItemEntry entry) {
            super.addEntry(entry);
        }

        public void clearAllEntries() {
            super.clearEntries();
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

    class ItemEntry extends ObjectSelectionList.Entry<@NotNull ItemEntry> {
        private final Item item;

        public ItemEntry(Item item) {
            this.item = item;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor g,
                                   int mouseX, int mouseY, boolean isHovered, float partialTick) {
            int left = getContentX();
            int top = getContentY();
            // A 16-pixel icon sits 4 pixels into the 25-pixel row, and the name starts at x 26.
            g.item(new ItemStack(item), left + 4, top + 4);
            g.text(Minecraft.getInstance().font, item.getName(new ItemStack(item)), left + 26, top + 6, 0xFFFFFFFF);
        }

        @Override
        public boolean mouseClicked(@NotNull MouseButtonEvent event, boolean isDoubleClick) {
            // The parent receives a new one-item stack and becomes the active screen again; any
            // mouse button does this, and the click is consumed.
            parent.setItem(new ItemStack(item));
            Minecraft.getInstance().gui.setScreen(parent);
            return true;
        }

        @NotNull
        @Override
        public Component getNarration() {
            return item.getName(new ItemStack(item));
        }
    }
}
