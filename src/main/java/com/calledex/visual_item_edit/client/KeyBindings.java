package com.calledex.visual_item_edit.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.calledex.visual_item_edit.network.PacketRequestGui;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Owns the "open editor" keybinding. Registration happens in {@link ClientKeyRegistration};
 * this file holds only the instance + the tick event that fires the actual GUI request.
 */
@EventBusSubscriber(modid = "visual_item_edit", value = Dist.CLIENT)
public class KeyBindings {
    public static final KeyMapping.Category CATEGORY =
        new KeyMapping.Category(Identifier.fromNamespaceAndPath("visual_item_edit", "main"));
    public static final KeyMapping OPEN_EDITOR = new KeyMapping(
        "key.visual_item_edit.open_editor",
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_I,
        CATEGORY
    );

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Loops so that several presses buffered within one tick each produce a request.
        while (OPEN_EDITOR.consumeClick()) {
            // Presses without a player, such as on the title screen, are consumed and dropped
            // instead of queued.
            if (mc.player == null) continue;
            // Ask the server to open the editor.
            ClientPacketDistributor.sendToServer(new PacketRequestGui());
        }
    }
}
