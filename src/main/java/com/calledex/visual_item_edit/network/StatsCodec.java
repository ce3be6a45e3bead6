/*
 * Serializes CustomStats for the two stats packets as an optional max damage followed by the
 * attribute entries. Decoding reads fields in exactly the order encoding writes them, so the two
 * methods must change together.
 */
package com.calledex.visual_item_edit.network;

import com.calledex.visual_item_edit.AttributeEntry;
import com.calledex.visual_item_edit.CustomStats;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.jetbrains.annotations.NotNull;

final class StatsCodec {
    static final StreamCodec<@NotNull FriendlyByteBuf, @NotNull CustomStats> STREAM_CODEC =
        StreamCodec.of(StatsCodec::encode, StatsCodec::decode);

    private StatsCodec() {
    }

    private static void encode(FriendlyByteBuf buf, CustomStats stats) {
        // A presence flag comes before the value so that a null maxDamage survives the round trip
        // as null.
        if (stats.maxDamage == null) {
            buf.writeBoolean(false);
        } else {
            buf.writeBoolean(true);
            buf.writeVarInt(stats.maxDamage);
        }
        // Only the entries validEntries returns are written, preceded by their count.
        List<AttributeEntry> entries = stats.validEntries();
        buf.writeVarInt(entries.size());
        for (AttributeEntry entry : entries) {
            buf.writeUtf(entry.attribute);
            // A null slot or operation is sent as an empty string, and decode keeps it as an empty
            // string rather than null.
            buf.writeUtf(entry.slot == null ? "" : entry.slot);
            buf.writeDouble(entry.amount);
            buf.writeUtf(entry.operation == null ? "" : entry.operation);
        }
    }

    private static CustomStats decode(FriendlyByteBuf buf) {
        CustomStats stats = new CustomStats();
        if (buf.readBoolean()) {
            stats.maxDamage = buf.readVarInt();
        }
        int size = buf.readVarInt();
        for (int i = 0; i < size; i++) {
            AttributeEntry entry = new AttributeEntry();
            entry.attribute = buf.readUtf();
            entry.slot = buf.readUtf();
            entry.amount = buf.readDouble();
            entry.operation = buf.readUtf();
            stats.attributes.add(entry);
        }
        return stats;
    }
}
