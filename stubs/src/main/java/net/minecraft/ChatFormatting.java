// Stand-in for Minecraft's ChatFormatting: the colours a text may carry.
package net.minecraft;

public enum ChatFormatting {
    GOLD, GRAY, BLUE, RED;
}
