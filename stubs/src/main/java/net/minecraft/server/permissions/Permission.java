// Stand-in for Minecraft's Permission: a named permission a player may hold.
package net.minecraft.server.permissions;

public record Permission(String id) {
}
