// Stand-in for NeoForge's AttributeUtil: builds a stack's attribute tooltip, one line a modifier.
package net.neoforged.neoforge.common.util;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddAttributeTooltipsEvent;

public final class AttributeUtil {
    private static final DecimalFormat FORMAT = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    private AttributeUtil() {
    }

    /** A header and lines for each slot group with modifiers, then the lines the listeners add. */
    public static void addAttributeTooltips(ItemStack stack, Consumer<Component> tooltip, AttributeTooltipContext ctx) {
        ItemAttributeModifiers modifiers = stack.getAttributeModifiers();
        for (EquipmentSlotGroup group : EquipmentSlotGroup.values()) {
            Multimap<Holder<Attribute>, AttributeModifier> inGroup = LinkedHashMultimap.create();
            for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
                if (entry.slot() == group) {
                    inGroup.put(entry.attribute(), entry.modifier());
                }
            }
            if (!inGroup.isEmpty()) {
                tooltip.accept(Component.empty());
                tooltip.accept(Component.translatable("item.modifiers." + group.getSerializedName()).withStyle(ChatFormatting.GRAY));
                applyTextFor(stack, tooltip, inGroup, ctx);
            }
        }
        NeoForge.EVENT_BUS.post(new AddAttributeTooltipsEvent(stack, ctx)).getLines().forEach(tooltip);
    }

    /** One line a modifier, such as "+5 Attack Damage" or "+10% Luck". */
    public static void applyTextFor(ItemStack stack, Consumer<Component> tooltip,
                                    Multimap<Holder<Attribute>, AttributeModifier> modifiers, AttributeTooltipContext ctx) {
        modifiers.forEach((attribute, modifier) -> {
            double amount = modifier.amount();
            // Every operation other than ADD_VALUE shows as a percentage, so an amount of 0.1
            // reads +10%; the line is literal text with no base value merged in, unlike the
            // translated modifier lines of NeoForge.
            boolean percent = modifier.operation() != AttributeModifier.Operation.ADD_VALUE;
            String value = FORMAT.format(Math.abs(percent ? amount * 100 : amount)) + (percent ? "%" : "");
            String name = Component.translatable(attribute.value().getDescriptionId()).getString();
            tooltip.accept(Component.literal((amount < 0 ? "-" : "+") + value + " " + name)
                .withStyle(amount < 0 ? ChatFormatting.RED : ChatFormatting.BLUE));
        });
    }
}
