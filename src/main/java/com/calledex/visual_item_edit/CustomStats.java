/*
 * Gson-mapped customization for one item, made of an optional max durability, a list of attribute
 * entries, and five legacy stat fields. ConfigManager converts the legacy fields into entries and
 * then nulls them. The emptiness checks decide whether a file is kept: isEmpty stays false while a
 * max durability, any legacy value or a non-blank entry is present.
 */
package com.calledex.visual_item_edit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored customizations for one item: max durability plus attribute-entries.
 * Values of null mean "no modification".
 */
public class CustomStats
{
    /**
     * Null counts as unset; any number, even zero, makes isEmpty false.
     */
    @SerializedName("max_damage")
    public Integer maxDamage = null;

    /** Additional attribute modifiers folded into the item's gameplay attributes. */
    @SerializedName("attributes")
    public List<AttributeEntry> attributes = new ArrayList<>();

    // leftovers of the former flat stat format, converted to attribute-entries on load
    @SerializedName("attack_damage")
    public Double legacyAttackDamage = null;
    @SerializedName("attack_speed")
    public Double legacyAttackSpeed = null;
    @SerializedName("armor")
    public Double legacyArmor = null;
    @SerializedName("toughness")
    public Double legacyToughness = null;
    @SerializedName("knockback_resistance")
    public Double legacyKnockbackResistance = null;

    public boolean hasLegacy()
    {
        return legacyAttackDamage != null
                || legacyAttackSpeed != null
                || legacyArmor != null
                || legacyToughness != null
                || legacyKnockbackResistance != null;
    }

    public void clearLegacy()
    {
        // Afterwards hasLegacy is false, and because Gson omits null fields by default, the
        // rewritten file drops these keys.
        legacyAttackDamage = legacyAttackSpeed = null;
        legacyArmor = legacyToughness = legacyKnockbackResistance = null;
    }

    public boolean hasEntries()
    {
        // A file containing "attributes": null makes Gson set this field to null, overriding the
        // initializer.
        if (attributes == null)
            return false;
        for (final AttributeEntry entry : attributes)
        {
            // Null entries and entries without an attribute id don't count, but an entry with an
            // unknown attribute id still does.
            if (entry != null && !entry.isBlank())
                return true;
        }
        return false;
    }

    /** Valid (non-blank) attribute-entries only. */
    public List<AttributeEntry> validEntries()
    {
        final List<AttributeEntry> out = new ArrayList<>();
        if (attributes != null)
        {
            for (final AttributeEntry entry : attributes)
            {
                if (entry != null && !entry.isBlank())
                    out.add(entry);
            }
        }
        return out;
    }

    public boolean isEmpty()
    {
        // A max durability or a pending legacy value alone keeps the stats non-empty, so such
        // files stay cached after loadAll.
        if (maxDamage != null)
            return false;
        if (hasLegacy())
            return false;
        return !hasEntries();
    }
}
