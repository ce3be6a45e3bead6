package com.calledex.visual_item_edit.integration;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.calledex.visual_item_edit.AttributeEntry;
import com.calledex.visual_item_edit.ConfigManager;
import com.calledex.visual_item_edit.CustomModifiers;
import com.calledex.visual_item_edit.CustomStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;

import top.theillusivec4.curios.api.CurioAttributeModifiers;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.CuriosSlotTypes;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.common.slot.SlotTypePredicate;
import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Server-side Curios integration. Registers a {@link CurioAttributeModifierEvent} handler that
 * applies the configured curio-slot modifiers to items.
 */
public final class CuriosCompat {
    private CuriosCompat() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(CuriosCompat::onCurioAttributeModifiers);
    }

    /** All known Curios slot type IDs, sorted. Empty if the lookup fails. */
    public static List<String> slotTypeIds() {
        // Any failure of the lookup, including Curios not being ready, yields an empty list rather
        // than an exception.
        try {
            List<String> ids = new ArrayList<>(CuriosSlotTypes.getSlotTypes(true).keySet());
            Collections.sort(ids);
            return ids;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * For each curio modifier entry, combine:
     *
     * <ul>
     *   <li>The user's {@code amount} and operation from our attribute list.</li>
     *   <li>The id of the next Curios default modifier for the same attribute, if one is left;
     *       otherwise our deterministic id.</li>
     * </ul>
     */
    private static void onCurioAttributeModifiers(CurioAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty()) return;
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (itemId == null) return;

        CustomStats stats = ConfigManager.getStats(itemId);
        List<AttributeEntry> entries = stats.attributes;
        // Items without configured attributes keep Curios's defaults untouched.
        if (entries == null || entries.isEmpty()) return;

        // Curios's own defaults, keyed by attribute. Lazily filled on first use per attribute.
        Map<Holder<Attribute>, Iterator<AttributeModifier>> defaults = new HashMap<>();

        for (int i = 0; i < entries.size(); i++) {
            AttributeEntry e = entries.get(i);
            // The index i still counts skipped entries, so the deterministic id stays tied to the
            // entry's list position.
            if (e == null || e.isBlank()) continue;
            if (!e.isCurioSlot()) continue;

            Holder<Attribute> attr = e.attribute();
            if (attr == null) continue;

            Iterator<AttributeModifier> existing = defaults.computeIfAbsent(
                attr, key -> nativeModifiers(event, key));

            AttributeModifier effective;
            if (existing.hasNext()) {
                // Reuse Curios's own modifier id but with our amount + operation.
                AttributeModifier nativeModifier = existing.next();
                // Keeping the native id makes the replacement overwrite the default modifier
                // instead of stacking beside it.
                effective = new AttributeModifier(nativeModifier.id(), e.amount, e.operation());
            } else {
                // No native modifier left for this attribute: use our deterministic id.
                Identifier modifierId = CustomModifiers.idFor(itemId, e.attribute, e.slot, i);
                effective = new AttributeModifier(modifierId, e.amount, e.operation());
            }

            // The predicate limits the replacement to the entry's slot type, or every slot for
            // null and "any".
            event.replaceModifier(attr, effective, predicateFor(e.curioIdentifier()));
        }
    }

    private static Iterator<AttributeModifier> nativeModifiers(CurioAttributeModifierEvent event, Holder<Attribute> attr) {
        List<AttributeModifier> matches = new ArrayList<>();
        for (CurioAttributeModifiers.Entry entry : event.getDefaultModifiers().modifiers()) {
            if (entry.attributeHolder().equals(attr)) {
                matches.add(entry.modifier());
            }
        }
        // Built once per attribute and consumed as entries claim ids.
        return matches.iterator();
    }

    /**
     * Convert the entry's stored curio-slot identifier into a {@link SlotTypePredicate}. Null and
     * the {@code "any"} sentinel match every slot via {@code ANY}; named slot types narrow the
     * predicate via {@code withId}.
     */
    private static SlotTypePredicate predicateFor(String slotId) {
        if (slotId == null || "any".equals(slotId)) return SlotTypePredicate.ANY;
        return SlotTypePredicate.builder().withId(slotId).build();
    }

    /**
     * Removes the previous config's curio-slot modifiers from the player, then re-applies the
     * Curios modifiers of every stack of {@code itemId} the player has equipped in a curio slot.
     */
    public static void refreshEquipped(ServerPlayer player, Identifier itemId,
                                        CustomStats previous) {
        if (player == null) return;
        AttributeMap attributes = player.getAttributes();

        // Remove the previous config's curio-slot modifiers.
        if (previous != null && previous.attributes != null) {
            // Uses the previous list's indices, since the ids were derived from those positions.
            for (int i = 0; i < previous.attributes.size(); i++) {
                AttributeEntry e = previous.attributes.get(i);
                if (e == null || e.isBlank() || !e.isCurioSlot()) continue;
                Holder<Attribute> attribute = e.attribute();
                if (attribute == null) continue;
                AttributeInstance instance = attributes.getInstance(attribute);
                if (instance != null) {
                    // Only modifiers with the deterministic id are removed here; ones reusing a
                    // native id are handled by the reapply below.
                    instance.removeModifier(CustomModifiers.idFor(itemId, e.attribute, e.slot, i));
                }
            }
        }

        // Players without a Curios inventory only get the removal step.
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> refreshHandler(handler, player, itemId, attributes));
    }

    private static void refreshHandler(ICuriosItemHandler handler, ServerPlayer player, Identifier itemId,
                                       AttributeMap attributes) {
        for (Map.Entry<String, ICurioStacksHandler> slotEntry : handler.getCurios().entrySet()) {
            IDynamicStackHandler stacks = slotEntry.getValue().getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (stack.isEmpty()) continue;
                if (!itemId.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()))) continue;
                // Builds a slot context for the exact equipped position so the stack's modifiers
                // are computed as if it were in that slot.
                SlotContext slotCtx = new SlotContext(slotEntry.getKey(), player, i, false, true);
                Multimap<Holder<Attribute>, AttributeModifier> mods =
                    CuriosApi.getCurio(stack)
                        .map(c -> c.getAttributeModifiers(slotCtx, CuriosApi.getSlotId(slotCtx)))
                        .orElseGet(HashMultimap::create);
                // Leave out slot attributes; they change slot counts, not stats. Collect them
                // first so the multimap isn't modified while iterating its keySet.
                Set<Holder<Attribute>> slotAttrs = new HashSet<>();
                for (Holder<Attribute> k : mods.keySet()) {
                    if (k != null && k.value() instanceof SlotAttribute) slotAttrs.add(k);
                }
                for (Holder<Attribute> sa : slotAttrs) mods.removeAll(sa);
                // Transient modifiers are not saved with the player, so they are recomputed rather
                // than persisted.
                attributes.addTransientAttributeModifiers(mods);
            }
        }
    }
}
