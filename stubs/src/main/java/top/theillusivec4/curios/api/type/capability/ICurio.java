// Stand-in for the Curios API's ICurio: a stack as a curio, giving its modifiers in one slot.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.Multimap;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import top.theillusivec4.curios.api.SlotContext;

@FunctionalInterface
public interface ICurio {
    Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, Identifier id);
}
