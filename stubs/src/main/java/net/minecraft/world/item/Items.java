// Stand-in for Minecraft's Items: air, a stick, an iron sword and a diamond chestplate with their vanilla components.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.Equippable;

public final class Items {
    public static final Item AIR = register("air", new DataComponentMap());
    public static final Item STICK = register("stick", new DataComponentMap());
    /**
     * Only durability and attribute modifiers are set, where Minecraft's sword also has components
     * such as stack size, tool rules and repair item.
     */
    public static final Item IRON_SWORD = register("iron_sword", new DataComponentMap()
        .set(DataComponents.MAX_DAMAGE, 250)
        .set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(
            entry(Attributes.ATTACK_DAMAGE, "base_attack_damage", 5.0, EquipmentSlotGroup.MAINHAND),
            entry(Attributes.ATTACK_SPEED, "base_attack_speed", -2.4, EquipmentSlotGroup.MAINHAND)))));
    /**
     * This Equippable holds only the slot, where Minecraft's also names the equip sound and model
     * asset.
     */
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new DataComponentMap()
        .set(DataComponents.MAX_DAMAGE, 528)
        .set(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST))
        .set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(
            entry(Attributes.ARMOR, "armor.chestplate", 8.0, EquipmentSlotGroup.CHEST),
            entry(Attributes.ARMOR_TOUGHNESS, "armor.chestplate", 2.0, EquipmentSlotGroup.CHEST)))));

    private Items() {
    }

    private static Item register(String name, DataComponentMap components) {
        return BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("minecraft", name),
            new Item("item.minecraft." + name, components));
    }

    private static ItemAttributeModifiers.Entry entry(Holder<Attribute> attribute, String id, double amount,
                                                      EquipmentSlotGroup group) {
        return new ItemAttributeModifiers.Entry(attribute, new AttributeModifier(
            Identifier.fromNamespaceAndPath("minecraft", id), amount, AttributeModifier.Operation.ADD_VALUE), group);
    }
}
