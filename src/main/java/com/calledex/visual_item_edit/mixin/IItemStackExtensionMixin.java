/*
 * Rewrites an item stack's attribute modifiers after they are computed, using per-item values
 * looked up through ConfigManager by the item's registry key. Each modifier for attack damage or
 * attack speed, and each armor, armor toughness or knockback resistance modifier in an armor slot,
 * gets the configured amount while keeping its id, operation and slot. Every other entry is copied
 * unchanged and in its original order.
 */
package com.calledex.visual_item_edit.mixin;

import com.google.common.collect.ImmutableList;
import com.calledex.visual_item_edit.ConfigManager;
import com.calledex.visual_item_edit.CustomStats;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.common.extensions.IItemStackExtension;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(IItemStackExtension.class)
public interface IItemStackExtensionMixin {

    /**
     * Injecting at RETURN lets the callback read the finished result; cancellable is needed so
     * setReturnValue can replace it.
     */
    @Inject(method = "getAttributeModifiers", at = @At("RETURN"), cancellable = true)
    default void onGetAttributeModifiers(CallbackInfoReturnable<ItemAttributeModifiers> cir) {
        // The double cast is needed because the interface type is not statically an ItemStack; the
        // code assumes the receiver is an ItemStack at runtime.
        ItemStack self = (ItemStack) (Object) this;
        Identifier id = BuiltInRegistries.ITEM.getKey(self.getItem());
        CustomStats stats = ConfigManager.getStats(id);

        // Items with no configured stats keep the original result untouched.
        if (stats.isEmpty()) return;

        ItemAttributeModifiers original = cir.getReturnValue();
        List<ItemAttributeModifiers.Entry> newEntries = new ArrayList<>();
        boolean modified = false;

        for (ItemAttributeModifiers.Entry entry : original.modifiers()) {
            Holder<@NotNull Attribute> attr = entry.attribute();
            AttributeModifier modifier = entry.modifier();
            EquipmentSlotGroup slot = entry.slot();

            // 根据属性覆盖数值
            Double customVal = null;
            // Attack damage and speed are overridden in any slot group, while the three armor
            // stats are overridden only when isArmorSlot accepts the group.
            if (attr.is(Attributes.ATTACK_DAMAGE)) {
                customVal = stats.legacyAttackDamage;
            } else if (attr.is(Attributes.ATTACK_SPEED)) {
                customVal = stats.legacyAttackSpeed;
            } else if (attr.is(Attributes.ARMOR)) {
                // 护甲属性通常在 Head/Chest/Legs/Feet 组
                if (isArmorSlot(slot)) customVal = stats.legacyArmor;
            } else if (attr.is(Attributes.ARMOR_TOUGHNESS)) {
                if (isArmorSlot(slot)) customVal = stats.legacyToughness;
            } else if (attr.is(Attributes.KNOCKBACK_RESISTANCE)) {
                if (isArmorSlot(slot)) customVal = stats.legacyKnockbackResistance;
            }

            // A null value, either an unmatched attribute or an unset config field, keeps the
            // entry as is.
            if (customVal != null) {
                // 创建被修改的 Modifier（保持ID和操作类型不变，改数值）
                AttributeModifier newMod = new AttributeModifier(modifier.id(), customVal, modifier.operation());
                newEntries.add(new ItemAttributeModifiers.Entry(attr, newMod, slot));
                modified = true;
            } else {
                newEntries.add(entry);
            }
        }

        // When nothing was overridden, the original object is returned rather than an equal copy.
        if (modified) {
            cir.setReturnValue(new ItemAttributeModifiers(ImmutableList.copyOf(newEntries)));
        }
    }

    // 辅助方法：判定是否为盔甲槽位
    default boolean isArmorSlot(EquipmentSlotGroup slot) {
        // A group that covers several slots counts as armor if it includes any of these four.
        return slot.test(net.minecraft.world.entity.EquipmentSlot.HEAD) ||
                slot.test(net.minecraft.world.entity.EquipmentSlot.CHEST) ||
                slot.test(net.minecraft.world.entity.EquipmentSlot.LEGS) ||
                slot.test(net.minecraft.world.entity.EquipmentSlot.FEET);
    }
}
