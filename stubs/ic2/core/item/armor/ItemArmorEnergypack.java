// Stand-in for IC2's energy packs (IndustrialCraft 2), which can't be had here: chest armour whose charge powers the wearer's tools.
package ic2.core.item.armor;

import ic2.core.ref.Ic2ArmorMaterials;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class ItemArmorEnergypack extends ItemArmorElectric {
    public ItemArmorEnergypack(double maxCharge, double transferLimit, int tier) {
        super(Ic2ArmorMaterials.ENERGY_PACK.holder(), EquipmentSlot.CHEST, new Properties(), maxCharge, transferLimit, tier);
    }

    @Override public boolean canProvideEnergy(ItemStack stack) { return true; }
    @Override public double getDamageAbsorptionRatio() { return 0.0D; }
}
