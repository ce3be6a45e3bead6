// Stand-in for Minecraft's DataComponents: the component types the mod and the stand-in read.
package net.minecraft.core.component;

import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.Equippable;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>("max_damage");
    public static final DataComponentType<Equippable> EQUIPPABLE = new DataComponentType<>("equippable");
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS =
        new DataComponentType<>("attribute_modifiers");

    private DataComponents() {
    }
}
