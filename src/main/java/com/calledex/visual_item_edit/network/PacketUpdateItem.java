/*
 * Applies an edit to one item's stats on the server and spreads it to every online player. After
 * the sender passes the access check, the handler rescales the damage of matching stacks to the
 * new maximum durability and saves the new stats. It then swaps old attribute modifiers for ones
 * rebuilt from equipped stacks and refreshes Curios slots when that mod is loaded. Finally it
 * broadcasts PacketSyncConfig so clients store the same stats.
 */
package com.calledex.visual_item_edit.network;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.calledex.visual_item_edit.AttributeEntry;
import com.calledex.visual_item_edit.ConfigManager;
import com.calledex.visual_item_edit.CustomModifiers;
import com.calledex.visual_item_edit.CustomStats;
import com.calledex.visual_item_edit.GuiAccess;
import com.calledex.visual_item_edit.integration.CuriosCompat;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record PacketUpdateItem(Identifier itemId, CustomStats stats) implements CustomPacketPayload {
    public static final Type<@NotNull PacketUpdateItem> TYPE = new Type<>(
        Identifier.fromNamespaceAndPath("visual_item_edit", "update_item"));

    public static final StreamCodec<@NotNull FriendlyByteBuf, @NotNull PacketUpdateItem> STREAM_CODEC =
        StreamCodec.composite(
            Identifier.STREAM_CODEC, PacketUpdateItem::itemId,
            StatsCodec.STREAM_CODEC, PacketUpdateItem::stats,
            PacketUpdateItem::new);

    @Override
    public @NotNull Type<? extends @NotNull CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketUpdateItem msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sender) {
                if (!GuiAccess.allowed(sender)) {
                    GuiAccess.deny(sender);
                    return;
                }
                // A non-positive target max skips migration, as for an item without durability or
                // the -1 returned when the registry lookup gives null.
                int targetMax = resolveTargetMax(msg);
                if (targetMax > 0) {
                    migrateDurability(sender, msg.itemId, targetMax);
                }
                // This must be read before saveStats overwrites it, because both refresh steps
                // remove modifiers by ids built from the old entries, while the re-added ones come
                // from the new stats.
                CustomStats previous = ConfigManager.getStats(msg.itemId);
                ConfigManager.saveStats(msg.itemId, msg.stats);
                refreshEquippedAttributes(sender, msg.itemId, previous);
                if (ModList.get().isLoaded("curios")) {
                    for (ServerPlayer player : sender.level().getServer().getPlayerList().getPlayers()) {
                        CuriosCompat.refreshEquipped(player, msg.itemId, previous);
                    }
                }
                // This is broadcast last, once server-side state and every player's modifiers are
                // updated.
                PacketDistributor.sendToAllPlayers(new PacketSyncConfig(msg.itemId, msg.stats));
            }
        });
    }

    /**
     * Returns the explicit max damage if it is positive; otherwise (a reset, or a custom max cleared
     * while entries stay) it returns the registry item's default MAX_DAMAGE, or 0 if it has none,
     * which skips migration.
     */
    private static int resolveTargetMax(PacketUpdateItem msg) {
        if (msg.stats.maxDamage != null && msg.stats.maxDamage > 0) {
            return msg.stats.maxDamage;
        }
        Item item = BuiltInRegistries.ITEM.getValue(msg.itemId);
        // A null lookup yields -1, which, like 0, fails the caller's targetMax > 0 test and skips
        // migration.
        return item == null ? -1 : new ItemStack(item).getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    // 遍历所有玩家，在其装备上移除旧配置的修改器、按当前物品栈注入新配置的修改器。
    private static void refreshEquippedAttributes(@Nullable ServerPlayer sender, Identifier itemId, CustomStats previous) {
        // Without a sender there is no server to reach, so nothing is refreshed.
        if (sender == null) {
            return;
        }
        for (ServerPlayer player : sender.level().getServer().getPlayerList().getPlayers()) {
            AttributeMap attributes = player.getAttributes();
            // 先移除为本物品各下标引入的旧修改器（含编号变动的残留）。
            List<AttributeEntry> old = previous.attributes;
            if (old != null) {
                // Blank and null entries still advance i, so each id reflects the entry's position
                // in the full previous list.
                for (int i = 0; i < old.size(); i++) {
                    AttributeEntry entry = old.get(i);
                    if (entry == null || entry.isBlank()) {
                        continue;
                    }
                    Holder<Attribute> attribute = entry.attribute();
                    if (attribute == null) {
                        continue;
                    }
                    AttributeInstance instance = attributes.getInstance(attribute);
                    // If the player has no instance of the attribute, there is nothing to remove.
                    if (instance != null) {
                        instance.removeModifier(CustomModifiers.idFor(itemId, entry.attribute, entry.slot, i));
                    }
                }
            }
            // 再按当前装备的物品栈重新注入（此时配置已保存为新配置）。
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = player.getItemBySlot(slot);
                if (stack.isEmpty()) {
                    continue;
                }
                // Each slot gets a fresh multimap, and HashMultimap drops an exact duplicate
                // attribute-modifier pair within one stack.
                Multimap<Holder<Attribute>, AttributeModifier> modifiers = HashMultimap.create();
                stack.forEachModifier(slot, modifiers::put);
                // Transient modifiers apply for the session without being saved with the player.
                attributes.addTransientAttributeModifiers(modifiers);
            }
        }
    }

    private static void migrateDurability(@Nullable ServerPlayer sender, Identifier itemId, int newMax) {
        if (sender == null || newMax <= 0) {
            return;
        }
        for (ServerPlayer player : sender.level().getServer().getPlayerList().getPlayers()) {
            // Every online player is migrated, not only the sender, so all copies of the item
            // share the new scale.
            for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
                migrateStack(stack, itemId, newMax);
            }
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                // 主手物品已包含在背包物品中，避免重复迁移。
                if (slot == EquipmentSlot.MAINHAND) {
                    continue;
                }
                migrateStack(player.getItemBySlot(slot), itemId, newMax);
            }
        }
    }

    private static void migrateStack(ItemStack stack, Identifier itemId, int newMax) {
        if (stack.isEmpty()) {
            return;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!itemId.equals(id)) {
            return;
        }
        int oldMax = stack.getMaxDamage();
        // If the stack has no durability or its maximum is unchanged, the damage is left as it is.
        // The oldMax check also prevents dividing by zero below.
        if (oldMax <= 0 || oldMax == newMax) {
            return;
        }
        int damage = stack.getDamageValue();
        // Damage keeps its share of the maximum: 30 of 100 becomes round(30*250/100) = 75 of 250.
        int newDamage = (int) Math.round((double) damage * newMax / oldMax);
        // The damage is clamped to newMax - 1 so rescaling never leaves a stack at full damage.
        // For example, 99 of 100 shrunk to 50 rounds to 50 and is stored as 49.
        stack.setDamageValue(Math.max(0, Math.min(newDamage, newMax - 1)));
    }
}
