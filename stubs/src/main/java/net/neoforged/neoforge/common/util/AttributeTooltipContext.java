// Stand-in for NeoForge's AttributeTooltipContext: the player a tooltip is built for.
package net.neoforged.neoforge.common.util;

import net.minecraft.world.entity.player.Player;

/**
 * Holds only the player; NeoForge's also carries the tooltip flag.
 */
public record AttributeTooltipContext(Player player) {
}
