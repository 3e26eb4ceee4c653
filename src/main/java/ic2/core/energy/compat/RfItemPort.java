/*
 * Exposes a single IC2 electric item stack as an RF/FE storage. Amounts pass one to one through
 * the IC2 electric item manager.
 */
package ic2.core.energy.compat;

import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class RfItemPort implements IEnergyStorage {
	private final ItemStack stack;
	private final IElectricItem item;

	public RfItemPort(ItemStack stack) {
		this.stack = stack;
		this.item = (IElectricItem) stack.getItem();
	}

	@Override
	public int receiveEnergy(int amount, boolean simulate) {
		if (!this.canReceive() || amount <= 0) {
			return 0;
		}

		// The charge is first simulated at the highest tier, so only the item's transfer limit and
		// free space bound it. The real charge then asks for exactly that amount.
		int accepted = PowerTransfers.integer(ElectricItem.manager.charge(this.stack, amount, Integer.MAX_VALUE, false, true));
		if (accepted > 0 && !simulate) {
			accepted = PowerTransfers.integer(ElectricItem.manager.charge(this.stack, accepted, Integer.MAX_VALUE, false, false));
		}

		return accepted;
	}

	@Override
	public int extractEnergy(int amount, boolean simulate) {
		if (!this.canExtract() || amount <= 0) {
			return 0;
		}

		// Discharge follows the same simulate-then-commit pattern, flagged as an external draw.
		int extracted = PowerTransfers.integer(ElectricItem.manager.discharge(this.stack, amount, Integer.MAX_VALUE, false, true, true));
		if (extracted > 0 && !simulate) {
			extracted = PowerTransfers.integer(ElectricItem.manager.discharge(this.stack, extracted, Integer.MAX_VALUE, false, true, false));
		}

		return extracted;
	}

	@Override
	public int getEnergyStored() {
		return PowerTransfers.integer(ElectricItem.manager.getCharge(this.stack));
	}

	@Override
	public int getMaxEnergyStored() {
		return PowerTransfers.integer(this.item.getMaxCharge(this.stack));
	}

	@Override
	public boolean canReceive() {
		// Stacks of more than one item refuse every transfer.
		return PowerConfig.rfEnabled() && this.stack.getCount() == 1;
	}

	@Override
	public boolean canExtract() {
		// Extraction also needs an item that can provide energy.
		return this.canReceive() && this.item.canProvideEnergy(this.stack);
	}
}
