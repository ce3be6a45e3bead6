package com.calledex.visual_item_edit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.resources.Identifier;

/** Deterministic ids for the custom attribute modifiers merged onto the item event. */
public final class CustomModifiers
{
    public static final String MARKER = "visual_item_edit";

    /**
     * A deterministic id for a custom attribute entry, derived from the item, attribute,
     * slot and entry index, in the mod's own namespace.
     */
    public static Identifier idFor(final Identifier itemId, final String attribute, final String slot, final int index)
    {
        // Example: item "minecraft:iron_sword", attribute "minecraft:generic.armor", slot
        // "mainhand", index 0 always hashes to the same name-based UUID, so ids stay stable across
        // reloads.
        final String key = "visual_item_edit:" + itemId + ':' + attribute + ':' + slot + ':' + index;
        final UUID uuid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
        // Hyphens are removed so the id is the 32 hex characters of the UUID under "vi/".
        return Identifier.fromNamespaceAndPath(MARKER, "vi/" + uuid.toString().replace("-", ""));
    }

    private CustomModifiers() {}
}
