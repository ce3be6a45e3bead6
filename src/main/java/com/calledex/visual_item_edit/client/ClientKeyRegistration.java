/*
 * Registers the editor key mapping and its category with NeoForge on the client only; KeyBindings
 * holds both instances and polls the mapping's clicks each tick.
 */
package com.calledex.visual_item_edit.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Registers the editor keybinding and its category.
 */
@EventBusSubscriber(modid = "visual_item_edit", value = Dist.CLIENT)
public class ClientKeyRegistration {
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // The mapping is built with this category, so the category is registered alongside it.
        event.registerCategory(KeyBindings.CATEGORY);
        event.register(KeyBindings.OPEN_EDITOR);
    }
}
