// Stand-in for NeoForge's AddAttributeTooltipsEvent: lets listeners add lines after a stack's attribute tooltip.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.AttributeTooltipContext;

public class AddAttributeTooltipsEvent extends Event {
    private final ItemStack stack;
    private final AttributeTooltipContext context;
    private final List<Component> lines = new ArrayList<>();

    public AddAttributeTooltipsEvent(ItemStack stack, AttributeTooltipContext context) {
        this.stack = stack;
        this.context = context;
    }

    public ItemStack getStack() {
        return stack;
    }

    public AttributeTooltipContext getContext() {
        return context;
    }

    public void addTooltipLines(Component... added) {
        lines.addAll(List.of(added));
    }

    public List<Component> getLines() {
        return lines;
    }
}
