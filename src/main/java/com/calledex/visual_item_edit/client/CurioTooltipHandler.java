package com.calledex.visual_item_edit.client;

import com.calledex.visual_item_edit.AttributeEntry;
import com.calledex.visual_item_edit.ConfigManager;
import com.calledex.visual_item_edit.CustomStats;
import com.calledex.visual_item_edit.integration.CuriosClientCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddAttributeTooltipsEvent;

/**
 * Appends a labeled block of modifier lines for every curio slot an item is configured for.
 * The rendering itself is delegated to {@link CuriosClientCompat}, which shares the event's
 * {@link net.neoforged.neoforge.common.util.AttributeTooltipContext AttributeTooltipContext}.
 */
@EventBusSubscriber(modid = "visual_item_edit", value = Dist.CLIENT)
public class CurioTooltipHandler {

    @SubscribeEvent
    public static void onAttributeTooltips(AddAttributeTooltipsEvent event) {
        // Without Curios loaded the Curios API classes must not be touched, so this check comes
        // before any compat call.
        if (!ModList.get().isLoaded("curios")) return;

        ItemStack stack = event.getStack();
        if (stack.isEmpty()) return;
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Unregistered items have no config key, so nothing can be looked up.
        if (itemId == null) return;

        CustomStats stats = ConfigManager.getStats(itemId);

        // Collect each curio slot we have modifiers for. Empty -> not a configured curio; let other
        // handlers / vanilla render whatever they want.
        List<String> identifiers = new ArrayList<>();
        // Duplicate slot identifiers are collapsed here so each slot's header appears once, in
        // first-seen order.
        for (AttributeEntry entry : stats.validEntries()) {
            if (!entry.isCurioSlot()) continue;
            String id = entry.curioIdentifier();
            if (id != null && !identifiers.contains(id)) identifiers.add(id);
        }
        if (identifiers.isEmpty()) return;

        // If Curios will render this item's slot tooltip itself, skip our block to avoid a duplicate.
        Player player = event.getContext().player();
        // Curios already shows modifier blocks for items that fit a curio slot type; adding ours
        // too would print each block twice.
        if (CuriosClientCompat.rendersOwnTooltip(stack, player)) return;

        // Shares the event's tooltip context so our lines format the same way as the surrounding
        // attribute lines.
        List<Component> lines = CuriosClientCompat.tooltipLines(stack, identifiers, event.getContext());
        event.addTooltipLines(lines.toArray(new Component[0]));
    }
}
