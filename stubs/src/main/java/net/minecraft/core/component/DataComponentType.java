// Stand-in for Minecraft's DataComponentType: the key of one component of an item.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
