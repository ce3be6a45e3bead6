// Stand-in for Minecraft's Holder: the one reference to a registered value, with its tags and bound state.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;

public final class Holder<T> {
    private final T value;
    private final Set<TagKey<T>> tags = new HashSet<>();
    private boolean componentsBound;

    public Holder(T value) {
        this.value = value;
    }

    public T value() {
        return value;
    }

    public boolean is(Holder<T> other) {
        return this == other;
    }

    public boolean is(TagKey<T> tag) {
        return tags.contains(tag);
    }

    /** The host adds a tag. */
    public void addTag(TagKey<T> tag) {
        tags.add(tag);
    }

    public boolean areComponentsBound() {
        return componentsBound;
    }

    /** The host binds the default components. */
    public void bindComponents() {
        componentsBound = true;
    }
}
