// Stand-in for the Curios API's CuriosSlotTypes: the stand-in's slot types (ring, necklace, curio, and charm, which takes every item) and which fit a stack.
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.ISlotType;

public final class CuriosSlotTypes {
    private static final Identifier TAG = CuriosResources.resource("tag");
    private static final Map<String, ISlotType> TYPES = new LinkedHashMap<>();

    static {
        add("ring", 2, TAG);
        add("necklace", 1, TAG);
        add(Preset.CURIO.id(), 1, TAG);
        add("charm", 1, CuriosResources.resource("all"));
    }

    private CuriosSlotTypes() {
    }

    private record SlotType(String getIdentifier, int getSize, Set<Identifier> getValidators) implements ISlotType {
    }

    private static void add(String identifier, int size, Identifier validator) {
        TYPES.put(identifier, new SlotType(identifier, size, Set.of(validator)));
    }

    public static Map<String, ISlotType> getSlotTypes(boolean client) {
        return TYPES;
    }

    public static Map<String, ISlotType> getItemSlotTypes(ItemStack stack, LivingEntity entity) {
        return getItemSlotTypes(stack, true);
    }

    /** The slot types one of whose validators takes the stack: curios:all takes every item, curios:tag the items in the slot's tag. */
    public static Map<String, ISlotType> getItemSlotTypes(ItemStack stack, boolean client) {
        Map<String, ISlotType> out = new LinkedHashMap<>();
        for (ISlotType type : TYPES.values()) {
            Set<Identifier> validators = type.getValidators();
            if (validators.contains(CuriosResources.resource("all"))
                    || validators.contains(TAG) && stack.is(CuriosTags.slot(type.getIdentifier()))) {
                out.put(type.getIdentifier(), type);
            }
        }
        return out;
    }

    public enum Preset {
        CURIO("curio");

        private final String id;

        Preset(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }
}
