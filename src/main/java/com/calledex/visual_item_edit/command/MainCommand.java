package com.calledex.visual_item_edit.command;

import com.mojang.brigadier.CommandDispatcher;
import com.calledex.visual_item_edit.GuiAccess;
import com.calledex.visual_item_edit.GuiConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /vie gui} — opens the edit screen when the command GUI is enabled in the config and
 * {@link GuiAccess#allowed} lets the player in.
 */
public class MainCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("vie").then(
            Commands.literal("gui").executes(ctx -> {
                ServerPlayer player = ctx.getSource().getPlayer();
                if (player == null) return 0;
                // Both the config switch and the per-player check must pass; failing either falls
                // through to the denial message.
                if (GuiConfig.ALLOW_COMMAND_GUI.get() && GuiAccess.allowed(player)) {
                    // false opens the editor without the held item.
                    GuiAccess.open(player, false);
                    return 1;
                }
                // Denied: tell the player.
                GuiAccess.deny(player);
                // Returning 0 marks the command as unsuccessful to Brigadier.
                return 0;
            })
        ));
    }
}
