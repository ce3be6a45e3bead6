// Stand-in for NeoForge's ConfigurationScreen: one toggle button per boolean option of the mod's configs, saving on change.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final ModContainer container;
    private final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.translatable(container.getModId() + ".configuration.title"));
        this.container = container;
        this.parent = parent;
    }

    @Override
    protected void init() {
        int y = 40;
        // Only boolean options get a button here, one per option; NeoForge's screen also edits
        // numbers, strings, enums and lists, grouped by config type.
        for (ModConfigSpec.BooleanValue value : options()) {
            addRenderableWidget(Button.builder(label(value), b -> {
                value.set(!value.get());
                value.save();
                b.setMessage(label(value));
            }).pos(width / 2 - 100, y).size(200, 20).build());
            y += 24;
        }
    }

    private List<ModConfigSpec.BooleanValue> options() {
        List<ModConfigSpec.BooleanValue> out = new ArrayList<>();
        container.getConfigSpecs().forEach(spec -> out.addAll(spec.getValues()));
        return out;
    }

    private Component label(ModConfigSpec.BooleanValue value) {
        String name = Component.translatable(container.getModId() + ".configuration." + value.getKey()).getString();
        return Component.literal(name + ": " + (value.get() ? "ON" : "OFF"));
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
