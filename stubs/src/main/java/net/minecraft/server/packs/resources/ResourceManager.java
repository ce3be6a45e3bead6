// Stand-in for Minecraft's ResourceManager: the server's data packs (the stand-in has none).
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
