// Stand-in for Minecraft's Item: a kind of item with its default components.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.network.chat.Component;

public class Item {
    private final String descriptionId;
    private final DataComponentMap components;

    public Item(String descriptionId, DataComponentMap components) {
        this.descriptionId = descriptionId;
        this.components = components;
    }

    public DataComponentMap components() {
        return components;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(descriptionId);
    }
}
