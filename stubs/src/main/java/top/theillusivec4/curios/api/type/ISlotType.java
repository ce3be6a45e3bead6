// Stand-in for the Curios API's ISlotType: a kind of curio slot, its size and the validators that say which items fit.
package top.theillusivec4.curios.api.type;

import java.util.Set;

import net.minecraft.resources.Identifier;

public interface ISlotType {
    String getIdentifier();

    int getSize();

    Set<Identifier> getValidators();
}
