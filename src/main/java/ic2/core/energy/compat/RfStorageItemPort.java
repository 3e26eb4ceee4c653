/*
 * Exposes an IC2 energy storage block in item form as an RF/FE storage. Its charge is kept as a
 * double under the "energy" key of the stack's custom data. Each transfer is capped by a rate
 * taken from the block's sink tier and by the free space or stored charge. Simulated calls only
 * compute the amount and write nothing.
 */
package ic2.core.energy.compat;

import ic2.core.block.comp.Energy;
import ic2.core.block.tileentity.Ic2TileEntityBlock;
import ic2.core.item.BlockItemEnergyStorage;
import ic2.core.util.StackUtil;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class RfStorageItemPort implements IEnergyStorage {
	private final ItemStack stack;
	private final BlockItemEnergyStorage item;
	private final int rate;

	public RfStorageItemPort(ItemStack stack) {
		this.stack = stack;
		this.item = (BlockItemEnergyStorage) stack.getItem();
		Energy energy = this.item.getBlock() instanceof Ic2TileEntityBlock block ? block.getDummyTe().getComponent(Energy.class) : null;
		// The rate is 8 × 4^tier, so tier 1 gives 32 and tier 3 gives 512. A block with no energy
		// component falls back to 32, and very high tiers clamp to Integer.MAX_VALUE.
		this.rate = energy == null ? 32 : (int) Math.min(Integer.MAX_VALUE, 8 * Math.pow(4, energy.getSinkTier()));
	}

	/**
	 * Reads a copy of the custom data. A missing, negative, NaN or infinite value counts as 0.
	 */
	private double stored() {
		CompoundTag nbt = this.stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		double value = nbt.getDouble("energy");
		return Double.isFinite(value) ? Math.max(0.0, value) : 0.0;
	}

	/**
	 * After the new charge is put in, the tag is set on the stack again.
	 */
	private void stored(double amount) {
		CompoundTag nbt = StackUtil.getOrCreateNbtData(this.stack);
		nbt.putDouble("energy", amount);
		StackUtil.setTag(this.stack, nbt);
	}

	@Override
	public int receiveEnergy(int amount, boolean simulate) {
		if (!this.canReceive() || amount <= 0) {
			return 0;
		}
		// Takes the least of the request, the rate and the free space: maxEnergy 40000 with 39990
		// stored and rate 32 accepts 10.
		int accepted = Math.min(amount, Math.min(this.rate, PowerTransfers.integer(this.item.maxEnergy - this.stored())));
		if (!simulate && accepted > 0) {
			this.stored(this.stored() + accepted);
		}
		return accepted;
	}

	@Override
	public int extractEnergy(int amount, boolean simulate) {
		if (!this.canExtract() || amount <= 0) {
			return 0;
		}
		// Gives the least of the request, the rate and the whole units stored: 20.7 stored with
		// rate 32 and request 100 gives at most 20.
		int extracted = Math.min(amount, Math.min(this.rate, PowerTransfers.integer(this.stored())));
		if (!simulate && extracted > 0) {
			this.stored(this.stored() - extracted);
		}
		return extracted;
	}

	@Override
	public int getEnergyStored() {
		return PowerTransfers.integer(this.stored());
	}

	@Override
	public int getMaxEnergyStored() {
		return this.item.maxEnergy;
	}

	@Override
	public boolean canReceive() {
		// Stacks of more than one item refuse every transfer.
		return PowerConfig.rfEnabled() && this.stack.getCount() == 1;
	}

	@Override
	public boolean canExtract() {
		return this.canReceive();
	}
}
