// Stand-in for the Curios API's ICurioItem: a stack's curio modifiers, after CurioAttributeModifierEvent.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import top.theillusivec4.curios.api.CurioAttributeModifiers;
import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;

public interface ICurioItem {
    /** Posts the item's own curio modifiers to the game bus and returns what the listeners made of them. */
    static CurioAttributeModifiers getAttributeModifiers(ItemStack stack) {
        CurioAttributeModifiers defaults = stack.getOrDefault(CurioAttributeModifiers.COMPONENT, CurioAttributeModifiers.EMPTY);
        return NeoForge.EVENT_BUS.post(new CurioAttributeModifierEvent(stack, defaults)).build();
    }
}
