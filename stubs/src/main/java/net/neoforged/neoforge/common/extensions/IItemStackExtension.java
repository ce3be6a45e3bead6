// Stand-in for NeoForge's IItemStackExtension: the stack's attribute modifiers after ItemAttributeModifierEvent.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

public interface IItemStackExtension {
    /** Posts the item's default modifiers to the game bus and returns what the listeners made of them. */
    default ItemAttributeModifiers getAttributeModifiers() {
        ItemStack self = (ItemStack) this;
        ItemAttributeModifiers defaults = self.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        if (self.isEmpty()) {
            return defaults;
        }
        return NeoForge.EVENT_BUS.post(new ItemAttributeModifierEvent(self, defaults)).build();
    }
}
