// Stand-in for the Curios API's CuriosTags: the item tag of generic curios, and each slot type's tag.
package top.theillusivec4.curios.api;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class CuriosTags {
    public static final TagKey<Item> CURIO = slot("curio");

    private CuriosTags() {
    }

    /** Items in the tag curios:<slot type> fit that slot type. */
    public static TagKey<Item> slot(String identifier) {
        return new TagKey<>(CuriosResources.resource(identifier));
    }
}
