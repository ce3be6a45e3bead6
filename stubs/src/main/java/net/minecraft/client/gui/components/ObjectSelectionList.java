// Stand-in for Minecraft's ObjectSelectionList: entries in rows from its top, one selectable, scrolled a row a wheel step; clicks go to the entry under the pointer.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    private final List<E> entries = new ArrayList<>();
    private final int itemHeight;
    private E selected;
    private int scrollAmount;

    protected ObjectSelectionList(Minecraft minecraft, int width, int height, int top, int itemHeight) {
        super(0, top, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    protected void clearEntries() {
        entries.clear();
        selected = null;
        scrollAmount = 0;
    }

    public List<E> children() {
        return entries;
    }

    public E getSelected() {
        return selected;
    }

    public void setSelected(E entry) {
        selected = entry;
    }

    public int getRowWidth() {
        return 220;
    }

    protected int scrollBarX() {
        return getX() + width / 2 + getRowWidth() / 2 + 6;
    }

    /** The entries wholly inside the list, placed at their rows. */
    public List<E> visibleEntries() {
        List<E> out = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            int top = getY() + i * itemHeight - scrollAmount;
            // A row cut by the list's top or bottom edge is dropped, so it neither shows nor takes
            // clicks, whereas Minecraft draws such rows clipped to the list.
            if (top >= getY() && top + itemHeight <= getY() + height) {
                E entry = entries.get(i);
                entry.place(getX() + (width - getRowWidth()) / 2, top, getRowWidth(), itemHeight);
                out.add(entry);
            }
        }
        return out;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (E entry : visibleEntries()) {
            entry.extractContent(graphics, mouseX, mouseY, entry.isMouseOver(mouseX, mouseY), partialTick);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        for (E entry : visibleEntries()) {
            if (entry.isMouseOver(event.x(), event.y()) && entry.mouseClicked(event, isDoubleClick)) {
                setSelected(entry);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int max = Math.max(0, entries.size() * itemHeight - height);
        scrollAmount = Math.max(0, Math.min(max, scrollAmount - (int) (scrollY * itemHeight)));
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> {
        private int x;
        private int y;
        private int width;
        private int height;

        void place(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int getContentX() {
            return x;
        }

        public int getContentY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean isHovered,
                                            float partialTick);

        public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
            return false;
        }

        public abstract Component getNarration();
    }
}
