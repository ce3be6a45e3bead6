package com.calledex.visual_item_edit.integration;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.calledex.visual_item_edit.AttributeEntry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.AttributeTooltipContext;
import net.neoforged.neoforge.common.util.AttributeUtil;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.CurioAttributeModifiers;
import top.theillusivec4.curios.api.CuriosResources;
import top.theillusivec4.curios.api.CuriosSlotTypes;
import top.theillusivec4.curios.api.CuriosTags;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Direct Curios API usage for client tooltip rendering and the GUI's per-slot attribute editing.
 * The identifier {@code "any"} stands for modifiers that are not bound to a specific slot type.
 */
public final class CuriosClientCompat {
    private CuriosClientCompat() {}

    /**
     * Curio slot types this item fits in, resolved for the given entity when one is available.
     */
    public static Set<String> itemCurioSlots(ItemStack stack, @Nullable LivingEntity entity) {
        // With an entity, slot types are resolved for that entity; without one the stack-only
        // lookup is used, as for tooltips without a player.
        Map<String, ISlotType> all = entity != null
            ? CuriosSlotTypes.getItemSlotTypes(stack, entity)
            : CuriosSlotTypes.getItemSlotTypes(stack, true);
        // Skip slot types that accept everything through Curios' "all" validator.
        Identifier allValidator = CuriosResources.resource("all");
        Set<String> slots = new LinkedHashSet<>();
        for (Map.Entry<String, ISlotType> e : all.entrySet()) {
            // A slot accepting every item says nothing about this item, so it would make every
            // stack look like a curio.
            if (e.getValue().getValidators().contains(allValidator)) continue;
            slots.add(e.getKey());
        }
        // Reduced further by the curio-tag rule below.
        return normalize(slots, stack);
    }

    /**
     * Keeps only the generic "curio" slot if the item carries the curio tag; otherwise drops it.
     */
    private static Set<String> normalize(Set<String> slots, ItemStack stack) {
        String curio = CuriosSlotTypes.Preset.CURIO.id();
        // Without the generic slot the set is returned unchanged, and it is the caller's own
        // mutable set.
        if (!slots.contains(curio)) return slots;
        if (stack.is(CuriosTags.CURIO)) {
            Set<String> only = new LinkedHashSet<>();
            only.add(curio);
            return only;
        }
        // Mutates the passed set in place; callers must not pass a shared or immutable set.
        slots.remove(curio);
        return slots;
    }

    /**
     * Whether Curios renders this stack's slot tooltip itself, i.e. the item has at least one
     * curio slot type.
     */
    public static boolean rendersOwnTooltip(ItemStack stack, @Nullable LivingEntity entity) {
        return !itemCurioSlots(stack, entity).isEmpty();
    }

    /**
     * Curios-native modifiers of the given slot as {@link AttributeEntry} values, without slot
     * attributes.
     */
    public static List<AttributeEntry> entriesFor(ItemStack stack, String identifier) {
        List<AttributeEntry> out = new ArrayList<>();
        Multimap<Holder<Attribute>, AttributeModifier> mods = modifiersFor(stack, identifier);
        for (Map.Entry<Holder<Attribute>, AttributeModifier> e : mods.entries()) {
            Attribute attribute = e.getKey().value();
            // Slot attributes change slot counts rather than stats, so they have no editable
            // entry.
            if (attribute instanceof SlotAttribute) continue;
            Identifier attrId = BuiltInRegistries.ATTRIBUTE.getKey(attribute);
            if (attrId == null) continue;
            AttributeModifier m = e.getValue();
            // The slot is stored with a "curios:" prefix, e.g. identifier "ring" becomes
            // "curios:ring".
            out.add(new AttributeEntry(attrId.toString(), AttributeEntry.CURIOS_PREFIX + identifier,
                m.amount(), m.operation().getSerializedName()));
        }
        return out;
    }

    /**
     * Tooltip lines for the given slots. Each non-empty slot contributes an empty separator, a gold
     * header and the modifier lines from {@link AttributeUtil#applyTextFor applyTextFor}.
     */
    public static List<Component> tooltipLines(ItemStack stack,
                                               Iterable<String> identifiers,
                                               AttributeTooltipContext ctx) {
        List<Component> out = new ArrayList<>();
        for (String identifier : identifiers) {
            Multimap<Holder<Attribute>, AttributeModifier> mods = modifiersFor(stack, identifier);
            // Slots with no modifiers add no separator or header, so an item with none yields an
            // empty list.
            if (mods.isEmpty()) continue;
            out.add(Component.empty());
            out.add(Component.translatable(headerKey(identifier)).withStyle(ChatFormatting.GOLD));
            AttributeUtil.applyTextFor(stack, out::add, mods, ctx);
        }
        return out;
    }

    /**
     * The item's Curios modifiers for the given slot. {@code "any"} matches modifiers without a
     * slot type id.
     */
    private static Multimap<Holder<Attribute>, AttributeModifier> modifiersFor(ItemStack stack,
                                                                               String identifier) {
        // A linked multimap keeps the item's modifier order so tooltip lines stay stable.
        Multimap<Holder<Attribute>, AttributeModifier> out = LinkedHashMultimap.create();
        CurioAttributeModifiers rendered = ICurioItem.getAttributeModifiers(stack);
        for (CurioAttributeModifiers.Entry entry : rendered.modifiers()) {
            boolean match;
            // "any" matches only entries with an empty slot type id, not every slot.
            if ("any".equals(identifier)) {
                match = entry.slotType().id().isEmpty();
            } else {
                match = entry.slotType().matches(identifier);
            }
            if (!match) continue;
            out.put(entry.attributeHolder(), entry.modifier());
        }
        return out;
    }

    /**
     * Translation key for a slot's tooltip header.
     */
    private static String headerKey(String identifier) {
        // "any" uses this mod's own key; named slots reuse the Curios header key pattern.
        return "any".equals(identifier)
            ? "gui.visual_item_edit.curio_active"
            : "curios.modifiers." + identifier;
    }
}
