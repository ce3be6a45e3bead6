package com.calledex.visual_item_edit.client;

import com.calledex.visual_item_edit.screen.AttrEditorScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side entry points for opening the attribute editor screen.
 */
public class ClientHooks {
    /**
     * Reached when the server asks the client to open the editor; the held item is passed only
     * when requested and a player exists, otherwise the screen opens with null.
     */
    public static void openFromServer(boolean withHeldItem) {
        Minecraft mc = Minecraft.getInstance();
        ItemStack held = (withHeldItem && mc.player != null) ? mc.player.getMainHandItem() : null;
        openEditor(held);
    }

    public static void openEditor(@Nullable ItemStack heldStack) {
        // Open the screen on the client thread.
        Minecraft mc = Minecraft.getInstance();
        // Deferred through execute so the screen is set on the client thread even when called from
        // a network handler.
        mc.execute(() -> mc.gui.setScreen(new AttrEditorScreen(heldStack)));
    }
}
