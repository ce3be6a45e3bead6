/*
 * Merges each item's custom attribute modifiers from ConfigManager's cache into NeoForge's item
 * attribute modifier event. For each usable entry it looks for an unclaimed default modifier with
 * the same attribute and slot group. If it finds one, it takes over that modifier's id and
 * replaces it. Otherwise it adds the modifier under an id from CustomModifiers.idFor. A boolean
 * array marks the defaults already taken within one event, so two entries never replace the same
 * default.
 */
package com.calledex.visual_item_edit;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Folds a stack's custom attribute modifiers into the item-modifier event.
 *
 * Each custom entry replaces an existing base modifier of the same (attribute,
 * slot group) when available, reusing the base modifier's id; otherwise it is added
 * under its own deterministic id.
 */
public final class AttributeApplier
{
    private AttributeApplier() {}

    public static void onItemAttributeModifiers(final ItemAttributeModifierEvent event)
    {
        final ItemStack stack = event.getItemStack();
        if (stack.isEmpty())
            return;

        // Config files are keyed by item id, so an item without a registry key has nothing to
        // apply.
        final Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (itemId == null)
            return;
        final CustomStats stats = ConfigManager.getStats(itemId);
        // hasEntries needs at least one non-blank entry, so stacks whose stats hold only
        // max_damage or legacy fields leave the event untouched.
        if (!stats.hasEntries())
            return;

        final List<AttributeEntry> entries = stats.attributes;
        final List<ItemAttributeModifiers.Entry> defaults = event.getDefaultModifiers().modifiers();
        // Parallel to defaults: index j turns true once an entry has taken over defaults.get(j).
        // For example, two entries for the same attribute and group against one default give one
        // replacement plus one addition under its own id.
        final boolean[] consumed = new boolean[defaults.size()];

        for (int i = 0; i < entries.size(); i++)
        {
            final AttributeEntry entry = entries.get(i);
            if (entry == null || entry.isBlank() || entry.isCurioSlot())
                continue; // invalid entries are ignored without error; curios slots are not regular slot groups
            final Holder<@NotNull Attribute> attribute = entry.attribute();
            final EquipmentSlotGroup group = entry.slotGroup();
            // An unknown attribute id or a slot name outside EquipmentSlotGroup yields null here,
            // and the entry is skipped.
            if (attribute == null || group == null)
                continue;

            Identifier modifierId = null;
            for (int j = 0; j < defaults.size(); j++)
            {
                if (consumed[j])
                    continue;
                final ItemAttributeModifiers.Entry base = defaults.get(j);
                if (base.attribute().equals(attribute) && base.slot() == group)
                {
                    consumed[j] = true;
                    modifierId = base.modifier().id();
                    break;
                }
            }
            if (modifierId == null)
            {
                // i is the position in the full list, counting skipped entries, so this id depends
                // on where the entry sits among all entries.
                modifierId = CustomModifiers.idFor(itemId, entry.attribute, entry.slot, i);
            }
            else
            {
                // Dropping the default modifier first lets the custom amount and operation take
                // its place under the same id.
                event.removeModifier(attribute, modifierId);
            }
            event.addModifier(attribute, new AttributeModifier(modifierId, entry.amount, entry.operation()), group);
        }
    }
}
