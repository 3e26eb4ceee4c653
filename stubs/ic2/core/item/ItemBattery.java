// Stand-in for IC2's battery item (IndustrialCraft 2), which can't be had here: an electric item that can give its charge away.
package ic2.core.item;

import ic2.api.item.IElectricItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemBattery extends Item implements IElectricItem {
    private final double maxCharge, transferLimit;
    private final int tier;

    public ItemBattery(double maxCharge, double transferLimit, int tier) {
        super(new Properties().stacksTo(1));
        this.maxCharge = maxCharge;
        this.transferLimit = transferLimit;
        this.tier = tier;
    }

    @Override public boolean canProvideEnergy(ItemStack stack) { return true; }
    @Override public double getMaxCharge(ItemStack stack) { return maxCharge; }
    @Override public int getTier(ItemStack stack) { return tier; }
    @Override public double getTransferLimit(ItemStack stack) { return transferLimit; }
}
