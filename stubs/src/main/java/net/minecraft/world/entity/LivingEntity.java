// Stand-in for Minecraft's LivingEntity: equipment and attributes; a stack put in a slot swaps its modifiers in, as the game does each tick.
package net.minecraft.world.entity;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class LivingEntity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public AttributeMap getAttributes() {
        return attributes;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = getItemBySlot(slot);
        // Modifiers move during this call itself, where Minecraft moves them later, once an entity
        // tick finds that the slot's stack has changed.
        old.forEachModifier(slot, (attribute, modifier) -> attributes.getInstance(attribute).removeModifier(modifier.id()));
        equipment.put(slot, stack);
        Multimap<Holder<Attribute>, AttributeModifier> added = LinkedHashMultimap.create();
        stack.forEachModifier(slot, added::put);
        attributes.addTransientAttributeModifiers(added);
    }
}
