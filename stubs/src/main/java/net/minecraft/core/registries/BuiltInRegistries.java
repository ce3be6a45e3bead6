// Stand-in for Minecraft's BuiltInRegistries: the item and attribute registries with the stand-in's content.
package net.minecraft.core.registries;

import java.util.Objects;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    /**
     * Unknown ids give null here; Minecraft's item registry falls back to air.
     */
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>();

    static {
        // the stand-in's content registers itself as its classes load
        Objects.requireNonNull(Attributes.ARMOR);
        Objects.requireNonNull(Items.AIR);
    }

    private BuiltInRegistries() {
    }
}
