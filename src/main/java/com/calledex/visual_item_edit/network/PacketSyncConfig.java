/*
 * Carries an item id and its edited stats to clients, and the handler stores them through
 * ConfigManager so each client's copy matches the server's. PacketUpdateItem broadcasts it after
 * saving.
 */
package com.calledex.visual_item_edit.network;

import com.calledex.visual_item_edit.ConfigManager;
import com.calledex.visual_item_edit.CustomStats;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record PacketSyncConfig(Identifier itemId, CustomStats stats) implements CustomPacketPayload {
    public static final Type<@NotNull PacketSyncConfig> TYPE = new Type<>(
        Identifier.fromNamespaceAndPath("visual_item_edit", "sync_config"));

    /**
     * The wire layout is the identifier followed by the stats in StatsCodec's format, and the
     * pairs follow the constructor's parameter order.
     */
    public static final StreamCodec<@NotNull FriendlyByteBuf, @NotNull PacketSyncConfig> STREAM_CODEC =
        StreamCodec.composite(
            Identifier.STREAM_CODEC, PacketSyncConfig::itemId,
            StatsCodec.STREAM_CODEC, PacketSyncConfig::stats,
            PacketSyncConfig::new);

    @Override
    public @NotNull Type<? extends @NotNull CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketSyncConfig msg, IPayloadContext ctx) {
        // Saving is queued onto the main thread instead of running on the network thread that
        // received the packet.
        ctx.enqueueWork(() -> ConfigManager.saveStats(msg.itemId, msg.stats));
    }
}
