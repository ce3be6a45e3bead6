/*
 * Defines an empty request asking the server to open the item-editing GUI for the sending player.
 * The handler runs on the main thread. It ignores the request when the key-triggered GUI is
 * disabled in config, reports denial to players who fail the access check, and otherwise opens the
 * GUI.
 */
package com.calledex.visual_item_edit.network;

import com.calledex.visual_item_edit.GuiAccess;
import com.calledex.visual_item_edit.GuiConfig;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record PacketRequestGui() implements CustomPacketPayload {
    public static final Type<@NotNull PacketRequestGui> TYPE = new Type<>(
        Identifier.fromNamespaceAndPath("visual_item_edit", "request_gui"));

    /**
     * The unit codec writes no bytes and decodes every packet to this one shared instance.
     */
    public static final StreamCodec<@NotNull FriendlyByteBuf, @NotNull PacketRequestGui> STREAM_CODEC =
        StreamCodec.unit(new PacketRequestGui());

    @Override
    public @NotNull Type<? extends @NotNull CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketRequestGui msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                // A disabled key GUI drops the request silently, without sending the denial
                // message.
                if (!GuiConfig.ALLOW_KEY_GUI.get()) {
                    return;
                }
                if (!GuiAccess.allowed(player)) {
                    GuiAccess.deny(player);
                    return;
                }
                GuiAccess.open(player, true);
            }
        });
    }
}
