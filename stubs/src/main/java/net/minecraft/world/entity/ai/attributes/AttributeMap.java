// Stand-in for Minecraft's AttributeMap: an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import com.google.common.collect.Multimap;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        // Any attribute gets an instance made on demand, where Minecraft gives null for one that
        // the entity's attribute supplier lacks.
        return instances.computeIfAbsent(attribute, a -> new AttributeInstance(a.value()));
    }

    /** Each modifier replaces one of the same id on its attribute. */
    public void addTransientAttributeModifiers(Multimap<Holder<Attribute>, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = getInstance(attribute);
            instance.removeModifier(modifier.id());
            instance.addTransientModifier(modifier);
        });
    }

    public Map<Holder<Attribute>, AttributeInstance> instances() {
        return instances;
    }
}
