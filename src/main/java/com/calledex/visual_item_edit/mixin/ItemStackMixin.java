/*
 * Overrides the maximum damage an item stack reports. The hook runs after the stack's own
 * getMaxDamage has produced its value. It looks up the configured stats for the stack's item by
 * registry id and can swap in the configured value as the result.
 */
package com.calledex.visual_item_edit.mixin;

import com.calledex.visual_item_edit.ConfigManager;
import com.calledex.visual_item_edit.CustomStats;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {

    @Inject(method = "getMaxDamage", at = @At("RETURN"), cancellable = true)
    private void onGetMaxDamage(CallbackInfoReturnable<Integer> cir) {
        // A configured positive max damage replaces the item's own; otherwise the stack keeps it.
        ItemStack self = (ItemStack) (Object) this;
        // The lookup runs on every call, so changed stats take effect without creating new stacks.
        CustomStats stats = ConfigManager.getStats(BuiltInRegistries.ITEM.getKey(self.getItem()));
        if (stats.maxDamage != null && stats.maxDamage > 0) cir.setReturnValue(stats.maxDamage);
    }
}
