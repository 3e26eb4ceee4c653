// Stand-in for IC2's IElectricItem (IndustrialCraft 2), which can't be had here: an item with a charge, tier and transfer limit.
package ic2.api.item;

import net.minecraft.world.item.ItemStack;

public interface IElectricItem {
    boolean canProvideEnergy(ItemStack stack);
    double getMaxCharge(ItemStack stack);
    int getTier(ItemStack stack);
    double getTransferLimit(ItemStack stack);
}
