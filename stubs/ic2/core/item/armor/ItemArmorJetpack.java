// Stand-in for IC2's fuel jetpack (IndustrialCraft 2), which can't be had here: burns a tank of biogas, one unit per amount of thrust.
package ic2.core.item.armor;

import ic2.core.item.armor.jetpack.IJetpack;
import ic2.core.ref.Ic2ArmorMaterials;
import ic2.core.util.StackUtil;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class ItemArmorJetpack extends ArmorItem implements IJetpack {
    private static final int TANK = 30_000;

    public ItemArmorJetpack() {
        super(Ic2ArmorMaterials.JETPACK.holder(), EquipmentSlot.CHEST, new Properties());
    }

    public void fillTank(ItemStack stack) { setFuel(stack, TANK); }

    /**
     * This stub keeps fuel as an int under "fuel" in the custom data; IC2's fuel jetpack holds
     * biogas in a fluid tank on the item.
     */
    public double getCharge(ItemStack stack) {
        CompoundTag tag = StackUtil.getTag(stack);
        return tag == null ? 0 : tag.getInt("fuel");
    }

    private void setFuel(ItemStack stack, int fuel) {
        CompoundTag tag = StackUtil.getOrCreateNbtData(stack).copy();
        tag.putInt("fuel", fuel);
        StackUtil.setTag(stack, tag);
    }

    @Override public boolean isJetpackActive(ItemStack pack) { return true; }

    @Override public boolean drainEnergy(ItemStack pack, int amount) {
        if (getCharge(pack) < amount) return false;
        setFuel(pack, (int) getCharge(pack) - amount);
        return true;
    }
}
