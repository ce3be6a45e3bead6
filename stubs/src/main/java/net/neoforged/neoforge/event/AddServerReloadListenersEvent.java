// Stand-in for NeoForge's AddServerReloadListenersEvent: collects the server's data reload listeners.
package net.neoforged.neoforge.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddServerReloadListenersEvent extends Event {
    private final Map<Identifier, SimplePreparableReloadListener<?>> listeners = new LinkedHashMap<>();

    /**
     * Takes only simple preparable listeners, whereas NeoForge accepts any
     * PreparableReloadListener.
     */
    public void addListener(Identifier id, SimplePreparableReloadListener<?> listener) {
        listeners.put(id, listener);
    }

    public Map<Identifier, SimplePreparableReloadListener<?>> getListeners() {
        return listeners;
    }
}
