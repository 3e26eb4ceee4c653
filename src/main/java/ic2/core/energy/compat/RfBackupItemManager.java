/*
 * Lets the electric-item code charge, discharge and read items that expose a NeoForge item energy
 * capability but are not `IElectricItem`, when RF is enabled. Requests are floored to whole units
 * and capped at the tier's power unless the limit is ignored. Stacks of more than one item never
 * transfer. `canUse` simulates a discharge, and `use` repeats it for real.
 */
package ic2.core.energy.compat;

import ic2.api.energy.EnergyNet;
import ic2.api.item.IBackupElectricItemManager;
import ic2.api.item.IElectricItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class RfBackupItemManager implements IBackupElectricItemManager {
	private IEnergyStorage port(ItemStack stack) {
		return stack.getCapability(Capabilities.EnergyStorage.ITEM);
	}

	@Override
	public boolean handles(ItemStack stack) {
		// Items that are `IElectricItem` are excluded, so they keep their own handling.
		return PowerConfig.rfEnabled() && !(stack.getItem() instanceof IElectricItem) && port(stack) != null;
	}

	private int request(double amount, int tier, boolean unlimited) {
		// Example: 300.7 at a tier whose power is 128 requests 128, or 300 when `unlimited` is
		// set. NaN or non-positive amounts request 0.
		return Double.isNaN(amount) || amount <= 0.0D ? 0 : (int) Math.min(Integer.MAX_VALUE, Math.floor(Math.min(amount, unlimited ? Integer.MAX_VALUE : EnergyNet.instance.getPowerFromTier(tier))));
	}

	@Override
	public double charge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean simulate) {
		IEnergyStorage port = port(stack);
		// A stack whose count is not 1 transfers nothing, even though it may still report charge.
		return port == null || stack.getCount() != 1 ? 0.0D : port.receiveEnergy(request(amount, tier, ignoreTransferLimit), simulate);
	}

	@Override
	public double discharge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean externally, boolean simulate) {
		IEnergyStorage port = port(stack);
		return port == null || stack.getCount() != 1 ? 0.0D : port.extractEnergy(request(amount, tier, ignoreTransferLimit), simulate);
	}

	@Override
	public double getCharge(ItemStack stack) {
		IEnergyStorage port = port(stack);
		return port == null ? 0.0D : port.getEnergyStored();
	}

	@Override
	public double getStackCharge(ItemStack stack) {
		return getCharge(stack);
	}

	@Override
	public double getMaxCharge(ItemStack stack) {
		IEnergyStorage port = port(stack);
		return port == null ? 0.0D : port.getMaxEnergyStored();
	}

	@Override
	public boolean canUse(ItemStack stack, double amount) {
		// The maximal tier with the limit ignored means only stored energy bounds the check.
		// Because `request` floors the amount, 10.5 asks for 10.
		return discharge(stack, amount, Integer.MAX_VALUE, true, false, true) >= amount;
	}

	@Override
	public boolean use(ItemStack stack, double amount, LivingEntity entity) {
		if (!canUse(stack, amount)) {
			return false;
		}
		// `canUse` already confirmed the amount, so the real discharge's result is not checked.
		discharge(stack, amount, Integer.MAX_VALUE, true, false, false);
		return true;
	}

	@Override
	public void chargeFromArmor(ItemStack stack, LivingEntity entity) {
	}

	@Override
	public String getToolTip(ItemStack stack) {
		// Both values are floored, for example "250/10000" followed by the configured unit.
		return PowerTransfers.integer(getCharge(stack)) + "/" + PowerTransfers.integer(getMaxCharge(stack)) + " " + PowerConfig.unit();
	}

	@Override
	public int getTier(ItemStack stack) {
		// Every handled stack reports tier 1, whatever its capability holds.
		return 1;
	}
}
