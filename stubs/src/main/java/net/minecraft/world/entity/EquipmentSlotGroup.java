// Stand-in for Minecraft's EquipmentSlotGroup: a named set of equipment slots a modifier applies in.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

public enum EquipmentSlotGroup {
    ANY("any", EnumSet.allOf(EquipmentSlot.class)),
    MAINHAND("mainhand", EnumSet.of(EquipmentSlot.MAINHAND)),
    OFFHAND("offhand", EnumSet.of(EquipmentSlot.OFFHAND)),
    HAND("hand", EnumSet.of(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND)),
    FEET("feet", EnumSet.of(EquipmentSlot.FEET)),
    LEGS("legs", EnumSet.of(EquipmentSlot.LEGS)),
    CHEST("chest", EnumSet.of(EquipmentSlot.CHEST)),
    HEAD("head", EnumSet.of(EquipmentSlot.HEAD)),
    ARMOR("armor", EnumSet.of(EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD)),
    BODY("body", EnumSet.of(EquipmentSlot.BODY));

    private final String name;
    private final Set<EquipmentSlot> slots;

    EquipmentSlotGroup(String name, Set<EquipmentSlot> slots) {
        this.name = name;
        this.slots = slots;
    }

    public String getSerializedName() {
        return name;
    }

    public boolean test(EquipmentSlot slot) {
        return slots.contains(slot);
    }

    /** The group of just that slot. */
    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        for (EquipmentSlotGroup group : values()) {
            if (group.slots.size() == 1 && group.test(slot)) {
                return group;
            }
        }
        throw new IllegalArgumentException("No group of " + slot);
    }
}
