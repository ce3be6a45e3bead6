package com.calledex.visual_item_edit.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payloads: GUI requests and item updates go to the server, GUI openings and
 * config syncs to the client.
 */
public final class NetworkHandler {
    private NetworkHandler() {
    }

    @SubscribeEvent
    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // The version string "1" must match on both ends, or the two peers will not accept each
        // other's payloads.
        PayloadRegistrar registrar = event.registrar("1");
        // The direction given here is the only direction in which each payload is accepted.
        registrar.playToServer(PacketRequestGui.TYPE, PacketRequestGui.STREAM_CODEC, PacketRequestGui::handle);
        registrar.playToServer(PacketUpdateItem.TYPE, PacketUpdateItem.STREAM_CODEC, PacketUpdateItem::handle);
        registrar.playToClient(PacketSyncConfig.TYPE, PacketSyncConfig.STREAM_CODEC, PacketSyncConfig::handle);
        registrar.playToClient(PacketOpenGui.TYPE, PacketOpenGui.STREAM_CODEC, PacketOpenGui::handle);
    }
}
