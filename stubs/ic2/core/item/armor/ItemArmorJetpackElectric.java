// Stand-in for IC2's electric jetpack (IndustrialCraft 2), which can't be had here: 8 EU a thrust tick.
package ic2.core.item.armor;

import ic2.api.item.ElectricItem;
import ic2.core.item.armor.jetpack.IJetpack;
import ic2.core.ref.Ic2ArmorMaterials;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class ItemArmorJetpackElectric extends ItemArmorElectric implements IJetpack {
    public ItemArmorJetpackElectric() {
        super(Ic2ArmorMaterials.JETPACK.holder(), EquipmentSlot.CHEST, new Properties(), 30_000, 60, 1);
    }

    @Override public double getDamageAbsorptionRatio() { return 0.0D; }
    @Override public boolean isJetpackActive(ItemStack pack) { return true; }

    @Override public boolean drainEnergy(ItemStack pack, int amount) {
        return ElectricItem.manager.discharge(pack, amount + 6, Integer.MAX_VALUE, true, false, false) > 0.0D;
    }
}
