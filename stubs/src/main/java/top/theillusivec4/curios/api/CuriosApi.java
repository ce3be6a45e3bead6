// Stand-in for the Curios API's CuriosApi: each entity's curio slots, stacks as curios, and slot ids.
package top.theillusivec4.curios.api;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    /** Every entity gets the slots of every slot type. */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Any living entity gets an inventory here, built once from every slot type with fixed
        // sizes, whereas Curios gives one only to entities set up with curio slots.
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> {
            Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
            CuriosSlotTypes.getSlotTypes(false).forEach((id, type) -> {
                IDynamicStackHandler stacks = IDynamicStackHandler.ofSize(type.getSize());
                curios.put(id, () -> stacks);
            });
            return () -> curios;
        }));
    }

    /** A stack's modifiers in a slot are its curio modifiers whose slot types take that slot. */
    public static Optional<ICurio> getCurio(ItemStack stack) {
        if (stack.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of((slotContext, id) -> {
            Multimap<Holder<Attribute>, AttributeModifier> out = LinkedHashMultimap.create();
            for (CurioAttributeModifiers.Entry entry : ICurioItem.getAttributeModifiers(stack).modifiers()) {
                if (entry.slotType().matches(slotContext.identifier())) {
                    out.put(entry.attributeHolder(), entry.modifier());
                }
            }
            return out;
        });
    }

    public static Identifier getSlotId(SlotContext slotContext) {
        return CuriosResources.resource(slotContext.identifier() + "/" + slotContext.index());
    }

    /** The host puts the stack in the entity's first free slot of the type, if the stack fits it, and applies its modifiers there. */
    public static boolean equip(LivingEntity entity, String identifier, ItemStack stack) {
        ICurioStacksHandler handler = getCuriosInventory(entity).orElseThrow().getCurios().get(identifier);
        if (handler == null || !CuriosSlotTypes.getItemSlotTypes(stack, entity).containsKey(identifier)) {
            return false;
        }
        IDynamicStackHandler stacks = handler.getStacks();
        for (int i = 0; i < stacks.getSlots(); i++) {
            if (stacks.getStackInSlot(i).isEmpty()) {
                stacks.setStackInSlot(i, stack);
                SlotContext context = new SlotContext(identifier, entity, i, false, true);
                Multimap<Holder<Attribute>, AttributeModifier> modifiers =
                    getCurio(stack).orElseThrow().getAttributeModifiers(context, getSlotId(context));
                // Slot attribute modifiers are dropped here, whereas in Curios they add or remove
                // slots of their type instead of applying as stats.
                modifiers.keySet().removeIf(attribute -> attribute.value() instanceof SlotAttribute);
                entity.getAttributes().addTransientAttributeModifiers(modifiers);
                return true;
            }
        }
        return false;
    }
}
