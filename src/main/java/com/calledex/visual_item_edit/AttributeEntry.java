package com.calledex.visual_item_edit;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One custom attribute modifier: attribute + slot group + amount + operation. */
public class AttributeEntry
{
    /** Slot value that targets a Curios slot: {@code curios:<identifier>} or {@code curios:any}. */
    public static final String CURIOS_PREFIX = "curios:";
    /**
     * Slot value whose Curios identifier is "any", which matches every Curios slot in
     * matchesCurio.
     */
    public static final String ANY_CURIOS_SLOT = CURIOS_PREFIX + "any";

    @SerializedName("attribute")
    public String attribute;

    /** Equipment slot group name (mainhand/body/hand/armor/any, ...) or a Curios slot ({@code curios:<identifier>} / {@code curios:any}). */
    @SerializedName("slot")
    public String slot = "mainhand";

    @SerializedName("amount")
    public double amount;

    @SerializedName("operation")
    public String operation = "add_value";

    /**
     * Keyed by each group's serialized name; slotGroup lowercases its input, so lookups depend on
     * those names being lowercase.
     */
    private static final Map<String, EquipmentSlotGroup> SLOTS = new HashMap<>();

    static
    {
        for (final EquipmentSlotGroup group : EquipmentSlotGroup.values())
            SLOTS.put(group.getSerializedName(), group);
    }

    public AttributeEntry() {}

    public AttributeEntry(final String attribute, final String slot, final double amount, final String operation)
    {
        this.attribute = attribute;
        this.slot = slot;
        this.amount = amount;
        this.operation = operation;
    }

    public AttributeEntry copy()
    {
        return new AttributeEntry(attribute, slot, amount, operation);
    }

    /** True when no attribute has been selected. */
    public boolean isBlank()
    {
        return attribute == null || attribute.isEmpty();
    }

    @Nullable
    public Identifier attributeId()
    {
        if (isBlank())
            return null;
        try
        {
            // Malformed ids yield null, so an invalid attribute string counts as "no attribute"
            // rather than failing.
            return Identifier.tryParse(attribute);
        }
        catch (final Exception e)
        {
            return null;
        }
    }

    @Nullable
    public Holder<@NotNull Attribute> attribute()
    {
        final Identifier id = attributeId();
        // Ids that parse but are not registered attributes also give null, and callers skip such
        // entries.
        return id == null ? null : BuiltInRegistries.ATTRIBUTE.get(id).orElse(null);
    }

    /** Whether this entry targets a Curios slot. */
    public boolean isCurioSlot()
    {
        return slot != null && slot.startsWith(CURIOS_PREFIX);
    }

    /** The Curios slot identifier, or {@code null} when this entry targets a regular slot. */
    @Nullable
    public String curioIdentifier()
    {
        return isCurioSlot() ? slot.substring(CURIOS_PREFIX.length()) : null;
    }

    /** Whether this Curios entry applies to the given Curios slot identifier. */
    public boolean matchesCurio(final String identifier)
    {
        final String own = curioIdentifier();
        if (own == null)
            return false;
        // Plain identifiers compare case-sensitively, unlike regular slot names.
        return own.equals("any") || own.equals(identifier);
    }

    /** The regular slot group, or {@code null} for unknown names and Curios slots. */
    @Nullable
    public EquipmentSlotGroup slotGroup()
    {
        // Curios values such as "curios:ring" are not group names and so also return null here.
        return slot == null ? null : SLOTS.get(slot.toLowerCase(Locale.ROOT));
    }

    public AttributeModifier.Operation operation()
    {
        if (operation == null)
            return AttributeModifier.Operation.ADD_VALUE;
        // Unknown or misspelled names fall back to ADD_VALUE rather than being rejected; the
        // "multiply_*" spellings are accepted aliases.
        return switch (operation.toLowerCase(Locale.ROOT))
        {
            case "add_multiplied_base", "multiply_base" -> AttributeModifier.Operation.ADD_MULTIPLIED_BASE;
            case "add_multiplied_total", "multiply_total" -> AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL;
            default -> AttributeModifier.Operation.ADD_VALUE;
        };
    }

    /** Normalized operation key, matching the vanilla serialized name. */
    public String operationKey()
    {
        return operation().getSerializedName();
    }
}
