// Stand-in for the Curios API's CurioAttributeModifiers: an item's curio modifiers, each for some slot types; also the component that holds an item's own.
package top.theillusivec4.curios.api;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import top.theillusivec4.curios.api.common.slot.SlotTypePredicate;

public record CurioAttributeModifiers(List<Entry> modifiers) {
    public static final CurioAttributeModifiers EMPTY = new CurioAttributeModifiers(List.of());
    public static final DataComponentType<CurioAttributeModifiers> COMPONENT =
        new DataComponentType<>("curios:attribute_modifiers");

    public record Entry(Holder<Attribute> attributeHolder, AttributeModifier modifier, SlotTypePredicate slotType) {
    }
}
