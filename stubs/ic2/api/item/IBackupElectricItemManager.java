// Stand-in for IC2's IBackupElectricItemManager (IndustrialCraft 2), which can't be had here: a manager for items that are not IElectricItem.
package ic2.api.item;

import net.minecraft.world.item.ItemStack;

public interface IBackupElectricItemManager extends IElectricItemManager {
    boolean handles(ItemStack stack);
    double getStackCharge(ItemStack stack);
}
