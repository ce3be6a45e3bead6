// Stand-in for NeoForge's PayloadRegistrar: payload types with their codec, handler and direction; delivers sent payloads.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private record Registration<T>(StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
                                   boolean toServer) {
    }

    /**
     * One static map is shared by every registrar instance, and no version is checked, unlike
     * NeoForge's negotiation when a client connects.
     */
    private static final Map<Identifier, Registration<?>> REGISTERED = new LinkedHashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Registration<>(codec, handler, true));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Registration<>(codec, handler, false));
    }

    private PayloadRegistrar add(CustomPacketPayload.Type<?> type, Registration<?> registration) {
        if (REGISTERED.putIfAbsent(type.id(), registration) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
        return this;
    }

    /** Each registered payload id with its direction. */
    public static Map<Identifier, String> registered() {
        Map<Identifier, String> out = new LinkedHashMap<>();
        REGISTERED.forEach((id, r) -> out.put(id, r.toServer() ? "to server" : "to client"));
        return out;
    }

    /** Encodes each payload with its registered codec, decodes it on the other side and hands it to the handler. */
    public static void deliver(boolean toServer, Player receiver, CustomPacketPayload payload, CustomPacketPayload... more) {
        deliver(payload, toServer, receiver);
        for (CustomPacketPayload next : more) {
            deliver(next, toServer, receiver);
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        Identifier id = payload.type().id();
        Registration<CustomPacketPayload> registration = (Registration<CustomPacketPayload>) REGISTERED.get(id);
        if (registration == null || registration.toServer() != toServer) {
            throw new UnsupportedOperationException("Payload " + id + " may not be sent to the "
                + (toServer ? "server" : "client") + ": it is not registered for that direction");
        }
        // The payload is encoded into a fresh buffer and decoded from it at once in the same
        // process, with no connection in between.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        registration.codec().encode(buf, payload);
        CustomPacketPayload received = registration.codec().decode(buf);
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // The task runs at once on the caller's thread and the future is already complete,
                // whereas NeoForge queues it for the main thread of the receiving side.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
