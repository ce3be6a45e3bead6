// Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the client to the integrated server.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    /** The server side of the client's player is the same object here (an integrated server). */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Runs the handler at once; NeoForge sends a packet.
        PayloadRegistrar.deliver(true, Minecraft.getInstance().player, payload, payloads);
    }
}
