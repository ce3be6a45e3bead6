/*
 * Lets the player choose an attribute for one row of an AttrEditorScreen. A search box sits above
 * a scrolling list of every registered attribute, and the list is rebuilt on each edit of the
 * search text. Each row shows the attribute's translated name and, in grey, its registry id.
 * Clicking a row passes that id to the parent's setRowAttribute for the stored row index and
 * reopens the parent; closing returns to the parent without changing the row.
 */
package com.calledex.visual_item_edit.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;

import org.jetbrains.annotations.NotNull;

public class AttributePickScreen extends Screen {
    private final AttrEditorScreen parent;
    private final int rowIndex;
    private EditBox searchBox;
    private AttrList attrList;

    public AttributePickScreen(AttrEditorScreen parent, int rowIndex) {
        super(Component.translatable("screen.visual_item_edit.pick_attribute"));
        this.parent = parent;
        this.rowIndex = rowIndex;
    }

    @Override
    protected void init() {
        // The list spans the width minus 20 pixels on each side, so a width of 400 gives a
        // 360-wide list at x 20. The 20-high search box at y 15 ends at 35, just above the list at
        // 40.
        int listWidth = width - 40;
        int listHeight = height - 60;
        int listX = (width - listWidth) / 2;
        int listY = 40;

        searchBox = new EditBox(font, listX, 15, listWidth, 20, Component.literal(""));
        searchBox.setHint(Component.translatable("gui.visual_item_edit.search"));
        // The responder fires on every change of the search text, so each keystroke rebuilds the
        // list.
        searchBox.setResponder(this::refreshList);
        addRenderableWidget(searchBox);

        attrList = new AttrList(minecraft, listWidth, listHeight, listY);
        attrList.setX(listX);
        addWidget(attrList);
        // This runs only after attrList exists, because refreshList writes into it; it fills the
        // list unfiltered each time init runs.
        refreshList("");
    }

    private void refreshList(String filter) {
        // The registry is copied into a mutable list so it can be sorted by registry id string; an
        // attribute with no key sorts first, under the empty string.
        List<Attribute> all = new ArrayList<>(BuiltInRegistries.ATTRIBUTE.stream().toList());
        all.sort(Comparator.comparing(this::registryId));
        // A null filter counts as empty. The text is lower-cased and trimmed, so "  Armor "
        // becomes "armor" and matches any attribute whose lower-cased translated name or registry
        // id contains it.
        String lower = filter == null ? "" : filter.toLowerCase(Locale.ROOT).trim();

        // Clearing first makes each call replace the entries rather than append to them.
        attrList.clearAllEntries();
        for (Attribute attribute : all) {
            String name = nameOf(attribute).toLowerCase(Locale.ROOT);
            String id = registryId(attribute);
            if (lower.isEmpty() || name.contains(lower) || id.contains(lower)) {
                attrList.addAttributeEntry(new AttrEntry(attribute));
            }
        }
    }

    private String registryId(Attribute attribute) {
        Identifier id = BuiltInRegistries.ATTRIBUTE.getKey(attribute);
        return id == null ? "" : id.toString();
    }

    private String nameOf(Attribute attribute) {
        String key = attribute.getDescriptionId();
        // Translating a key with no entry yields the key itself. Equality with the key therefore
        // means no translation exists, and the name falls back to the registry id, or to the key
        // when there is no id.
        String name = Component.translatable(key).getString();
        if (!name.equals(key)) {
            return name;
        }
        String id = registryId(attribute);
        return id.isEmpty() ? key : id;
    }

    @Override
    public boolean charTyped(@NotNull CharacterEvent event) {
        // The search box gets each typed character first; only unconsumed ones reach the default
        // handling.
        return searchBox.charTyped(event) || super.charTyped(event);
    }

    @Override
    public boolean keyPressed(@NotNull KeyEvent event) {
        // Keys the search box does not consume fall through to Screen, whose handling includes
        // Escape leading to onClose.
        return searchBox.keyPressed(event) || super.keyPressed(event);
    }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor g,
                                   int mouseX, int mouseY, float partial) {
        // The default pass runs first, then the list, then the title at y 5, above the search box.
        super.extractRenderState(g, mouseX, mouseY, partial);
        attrList.extractRenderState(g, mouseX, mouseY, partial);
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

    class AttrList extends ObjectSelectionList<@NotNull AttrEntry> {
        public AttrList(Minecraft mc, int width, int height, int top) {
            super(mc, width, height, top, 22);
        }

        public void addAttributeEntry(AttrEntry entry) {
            super.addEntry(entry);
        }

        public void clearAllEntries() {
            super.clearEntries();
        }

        @Override
        protected int scrollBarX() {
            // The scroll bar sits 6 pixels inside the list's right edge, and rows are 10 pixels
            // narrower than the list so they stay clear of it.
            return getX() + width - 6;
        }

        @Override
        public int getRowWidth() {
            return width - 10;
        }
    }

    class AttrEntry extends ObjectSelectionList.Entry<@NotNull AttrEntry> {
        private final Attribute attribute;

        AttrEntry(Attribute attribute) {
            this.attribute = attribute;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor g,
                                   int mouseX, int mouseY, boolean isHovered, float partialTick) {
            int left = getContentX();
            int top = getContentY();
            int width = getWidth();
            Font font = Minecraft.getInstance().font;
            String name = nameOf(attribute);
            String id = registryId(attribute);

            int x = left + 4;
            int textY = top + 7;
            g.text(font, Component.literal(name), x, textY, 0xFFFFFFFF);

            // The grey id is skipped when it is empty or equal to the name, which is the case when
            // nameOf fell back to the id.
            if (!id.isEmpty() && !id.equals(name)) {
                int idX = x + font.width(name) + 6;
                // The id starts 6 pixels after the name and must end 6 pixels before the row's
                // edge. If the name already fills the row, available is zero or less and no id is
                // drawn.
                int available = left + width - 6 - idX;
                if (available > 0) {
                    String shown = id;
                    // An id that is too wide is cut to 6 pixels less than the free space and given
                    // a ".." suffix. For example, with 50 pixels free, an 80-pixel id is cut to at
                    // most 44 pixels before "..".
                    if (font.width(shown) > available) {
                        String cut = font.plainSubstrByWidth(shown, Math.max(0, available - 6));
                        shown = (cut == null ? "" : cut) + "..";
                    }
                    g.text(font, Component.literal(shown), idX, textY, 0xFF808080);
                }
            }
        }

        @Override
        public boolean mouseClicked(@NotNull MouseButtonEvent event, boolean isDoubleClick) {
            // Any mouse button selects the row and the click is consumed; the parent receives the
            // registry id string, which is empty if the attribute has no key.
            parent.setRowAttribute(rowIndex, registryId(attribute));
            Minecraft.getInstance().gui.setScreen(parent);
            return true;
        }

        @NotNull
        @Override
        public Component getNarration() {
            return Component.literal(nameOf(attribute));
        }
    }
}
