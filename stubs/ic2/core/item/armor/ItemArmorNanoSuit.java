// Stand-in for IC2's nano suit (IndustrialCraft 2), which can't be had here: tier-3 electric armour absorbing 0.9.
package ic2.core.item.armor;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorMaterial;

public class ItemArmorNanoSuit extends ItemArmorElectric {
    public ItemArmorNanoSuit(Holder<ArmorMaterial> material, EquipmentSlot slot, Properties properties) {
        super(material, slot, properties, 1_000_000, 1_600, 3);
    }

    @Override public double getDamageAbsorptionRatio() { return 0.9D; }
}
