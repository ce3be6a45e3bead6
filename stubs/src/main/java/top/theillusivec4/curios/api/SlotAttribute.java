// Stand-in for the Curios API's SlotAttribute: an attribute that adds slots of a slot type rather than a stat.
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class SlotAttribute extends Attribute {
    private static final Map<String, Holder<Attribute>> SLOTS = new HashMap<>();

    private SlotAttribute(String identifier) {
        super("curios.slot." + identifier, 0.0);
    }

    public static Holder<Attribute> getOrCreate(String identifier) {
        return SLOTS.computeIfAbsent(identifier, id -> new Holder<>(new SlotAttribute(id)));
    }
}
