// Stand-in for Minecraft's ServerPlayer: a player on the server, with operator permissions and chat.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final ServerLevel level;
    /**
     * Every player starts as operator here, unlike the game.
     */
    private boolean op = true;

    public ServerPlayer(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel level() {
        return level;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Operators hold the gamemaster permission. */
    public PermissionSet permissions() {
        return permission -> op && permission.equals(Permissions.COMMANDS_GAMEMASTER);
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }
}
