// Stand-in for the Curios API's CuriosResources: identifiers in the curios namespace.
package top.theillusivec4.curios.api;

import net.minecraft.resources.Identifier;

public final class CuriosResources {
    private CuriosResources() {
    }

    public static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("curios", path);
    }
}
