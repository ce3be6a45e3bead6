// Stand-in for the Curios API's CurioAttributeModifierEvent: lets listeners change a stack's curio modifiers.
package top.theillusivec4.curios.api.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import top.theillusivec4.curios.api.CurioAttributeModifiers;
import top.theillusivec4.curios.api.common.slot.SlotTypePredicate;

public class CurioAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final CurioAttributeModifiers defaults;
    private final List<CurioAttributeModifiers.Entry> entries;

    public CurioAttributeModifierEvent(ItemStack stack, CurioAttributeModifiers defaults) {
        this.stack = stack;
        this.defaults = defaults;
        this.entries = new ArrayList<>(defaults.modifiers());
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public CurioAttributeModifiers getDefaultModifiers() {
        return defaults;
    }

    /** Puts the modifier in place of any of the same attribute and id, or adds it. */
    public void replaceModifier(Holder<Attribute> attribute, AttributeModifier modifier, SlotTypePredicate slotType) {
        entries.removeIf(e -> e.attributeHolder().equals(attribute) && e.modifier().id().equals(modifier.id()));
        entries.add(new CurioAttributeModifiers.Entry(attribute, modifier, slotType));
    }

    public CurioAttributeModifiers build() {
        return new CurioAttributeModifiers(List.copyOf(entries));
    }
}
