// Stand-in for NeoForge's IEventBus: listeners by event type, and posting to them.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object's instance methods, or a class's static methods, marked with SubscribeEvent. */
    void register(Object target);

    /** A listener for the events of its own parameter type. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    <T extends Event> T post(T event);
}
