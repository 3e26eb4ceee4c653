// Stand-in for IC2's armour materials (IndustrialCraft 2), which can't be had here: IC2's armour materials as holders.
package ic2.core.ref;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorMaterial;

public enum Ic2ArmorMaterials {
    NANO_SUIT, QUANTUM_SUIT, HAZMAT, ENERGY_PACK, JETPACK;

    private final Holder<ArmorMaterial> holder = Holder.direct(new ArmorMaterial(name().toLowerCase(Locale.ROOT)));

    public Holder<ArmorMaterial> holder() { return holder; }
}
