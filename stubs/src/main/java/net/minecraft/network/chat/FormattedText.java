// Stand-in for Minecraft's FormattedText: text that can be shown.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
