// Stand-in for NeoForge's ModContainer: a loaded mod with its bus, config files and extension points.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfigSpec> configSpecs = new ArrayList<>();
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
        this.eventBus = new EventBus(true);
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Reads config/<modid>-<type>.toml, writing the defaults when it is absent. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        Path file = FMLPaths.CONFIGDIR.get().resolve(modId + "-" + type.extension() + ".toml");
        // The file loads during this call, where NeoForge loads a common config later in loading,
        // so its values can't be read in the mod constructor.
        spec.load(file);
        configSpecs.add(spec);
    }

    public List<ModConfigSpec> getConfigSpecs() {
        return configSpecs;
    }

    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensionPoints.put(point, extension);
    }

    public <T> T getExtensionPoint(Class<T> point) {
        return point.cast(extensionPoints.get(point));
    }
}
