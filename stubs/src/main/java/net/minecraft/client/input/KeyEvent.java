// Stand-in for Minecraft's KeyEvent: one pressed key.
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
