// Stand-in for Minecraft's Component: a literal or translatable text with an optional colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class Component implements FormattedText {
    private final String text;
    private final boolean translatable;
    private final ChatFormatting style;

    private Component(String text, boolean translatable, ChatFormatting style) {
        this.text = text;
        this.translatable = translatable;
        this.style = style;
    }

    public static Component literal(String text) {
        return new Component(text, false, null);
    }

    public static Component translatable(String key) {
        return new Component(key, true, null);
    }

    public static Component empty() {
        return literal("");
    }

    public Component withStyle(ChatFormatting formatting) {
        // A new component is returned and this one stays plain; Minecraft's withStyle changes the
        // component itself and returns it.
        return new Component(text, translatable, formatting);
    }

    /** The colour, or null for plain text. */
    public ChatFormatting getStyle() {
        return style;
    }

    @Override
    public String getString() {
        return translatable ? Language.getInstance().getOrDefault(text) : text;
    }
}
