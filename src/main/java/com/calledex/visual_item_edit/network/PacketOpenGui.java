/*
 * Carries one flag from the server to the client to open the item editor there. The stream codec
 * writes and reads that flag as a single boolean. The handler queues the opening on the client
 * through ClientHooks.openFromServer and passes the flag along.
 */
package com.calledex.visual_item_edit.network;

import com.calledex.visual_item_edit.client.ClientHooks;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Sent by the server to open the editing GUI on the client; the flag says whether the held item
 * is preselected.
 */
public record PacketOpenGui(boolean preselectHeld) implements CustomPacketPayload {
    public static final Type<@NotNull PacketOpenGui> TYPE = new Type<>(
        Identifier.fromNamespaceAndPath("visual_item_edit", "open_gui"));

    /**
     * Writer and reader must stay symmetric: one boolean goes out and one comes back in. Any new
     * field has to be added to both lambdas in the same position.
     */
    public static final StreamCodec<@NotNull FriendlyByteBuf, @NotNull PacketOpenGui> STREAM_CODEC =
        StreamCodec.of((buf, msg) -> buf.writeBoolean(msg.preselectHeld), buf -> new PacketOpenGui(buf.readBoolean()));

    @Override
    public @NotNull Type<? extends @NotNull CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketOpenGui msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientHooks.openFromServer(msg.preselectHeld));
    }
}
