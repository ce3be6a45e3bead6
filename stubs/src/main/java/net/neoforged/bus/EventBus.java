// Stand-in for NeoForge's event bus: delivers each posted event to the listeners of its type.
package net.neoforged.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.IModBusEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> consumer) {
    }

    private final boolean modBus;
    private final List<Listener> listeners = new ArrayList<>();

    /** A mod bus takes only the listeners of mod-bus events, the game bus only the others. */
    public EventBus(boolean modBus) {
        this.modBus = modBus;
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            // A method that doesn't fit is skipped without a word, where NeoForge's register
            // throws when the target has no @SubscribeEvent methods.
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            Class<?> eventType = method.getParameterTypes()[0];
            // A listener for the other kind of bus is dropped here, where NeoForge throws
            // IllegalArgumentException for it.
            if (IModBusEvent.class.isAssignableFrom(eventType) != modBus) {
                continue;
            }
            method.setAccessible(true);
            Object receiver = isClass ? null : target;
            listeners.add(new Listener(eventType, event -> {
                try {
                    method.invoke(receiver, event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                }
            }));
        }
    }

    /** The listener's type is unknown here, so it gets every event and one it can't take is passed over. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // NeoForge instead works out the event type from the listener itself and sends it only
        // events of that type.
        listeners.add(new Listener(Event.class, event -> {
            try {
                ((Consumer<Event>) listener).accept(event);
            } catch (ClassCastException e) {
                String message = String.valueOf(e.getMessage());
                if (!message.startsWith("class " + event.getClass().getName() + " cannot be cast")) {
                    throw e;
                }
            }
        }));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        listeners.add(new Listener(eventType, (Consumer<Event>) listener));
    }

    @Override
    public <T extends Event> T post(T event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.type().isInstance(event)) {
                listener.consumer().accept(event);
            }
        }
        return event;
    }
}
