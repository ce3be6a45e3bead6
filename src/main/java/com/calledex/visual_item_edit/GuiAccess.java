package com.calledex.visual_item_edit;

import com.calledex.visual_item_edit.network.PacketOpenGui;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.neoforged.neoforge.network.PacketDistributor;

/** Permission gate for opening the editor GUI. */
public final class GuiAccess
{
    private GuiAccess() {}

    public static boolean allowed(final ServerPlayer player)
    {
        // Requires gamemaster-level command permission; a null player is refused.
        return player != null && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /** Explains the refusal to the player. */
    public static void deny(final ServerPlayer player)
    {
        if (player == null)
            return;
        player.sendSystemMessage(Component.translatable("gui.visual_item_edit.no_permission"));
    }

    /** Opens the editor GUI for the given player immediately (no permission check). */
    public static void open(final ServerPlayer player, final boolean preselectHeld)
    {
        PacketDistributor.sendToPlayer(player, new PacketOpenGui(preselectHeld));
    }
}
