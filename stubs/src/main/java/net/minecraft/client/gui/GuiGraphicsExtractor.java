// Stand-in for Minecraft's GuiGraphicsExtractor: records the text, items and item decorations a screen draws, with positions.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final List<String> drawn = new ArrayList<>();

    public List<String> drawn() {
        return drawn;
    }

    public void text(Font font, String text, int x, int y, int color) {
        drawn.add("text \"" + text + "\" at " + x + "," + y);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    /**
     * Records nothing, so fills never appear in drawn(), unlike the game, which paints the
     * rectangle.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void item(ItemStack stack, int x, int y) {
        drawn.add("item " + stack + " at " + x + "," + y);
    }

    /** The count and, for a damaged stack, its durability. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // The stack count, which Minecraft draws above one, is never recorded here.
        if (stack.getDamageValue() > 0) {
            drawn.add("durability " + (stack.getMaxDamage() - stack.getDamageValue()) + "/" + stack.getMaxDamage()
                + " at " + x + "," + y);
        }
    }
}
