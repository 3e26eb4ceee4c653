/*
 * Presents one side of a block entity as a NeoForge energy storage. If the owner has an `Energy`
 * component, transfers go straight through it. Otherwise the energy-net tile at the owner's
 * position is used as a sink or source via the budget checks in `PowerTransfers`. Every transfer
 * first passes `live()` and the side checks, holds the `PowerTransfers` class lock, and records
 * `RF_INPUT` or `RF_OUTPUT` flow at the owner's position when not simulating. A null side means
 * the port is not tied to one face.
 */
package ic2.core.energy.compat;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.api.energy.tile.IEnergyTile;
import ic2.core.block.comp.Energy;
import ic2.core.block.reactor.tileentity.TileEntityNuclearReactorElectric;
import ic2.core.block.tileentity.Ic2TileEntity;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class RfBlockPort implements IEnergyStorage {
	private final BlockEntity owner;
	private final Direction side;
	private final Energy energy;

	public RfBlockPort(BlockEntity owner, Direction side) {
		this.owner = owner;
		this.side = side;
		// Resolved once at construction. A null value selects the energy-net path for the port's
		// whole life.
		this.energy = owner instanceof Ic2TileEntity ic2Tile ? ic2Tile.getComponent(Energy.class) : null;
	}

	private boolean live() {
		// Acts only on the server, in a loaded chunk, while the owner is still the block entity at
		// its position, so a port kept after its block was replaced does nothing.
		return PowerConfig.rfEnabled() && this.owner.getLevel() != null && !this.owner.getLevel().isClientSide && !this.owner.isRemoved() && this.owner.getLevel().hasChunkAt(this.owner.getBlockPos()) && this.owner.getLevel().getBlockEntity(this.owner.getBlockPos()) == this.owner;
	}

	private IEnergyTile tile() {
		return EnergyNet.instance.getTile(this.owner.getLevel(), this.owner.getBlockPos());
	}

	@Override
	public int receiveEnergy(int amount, boolean simulate) {
		// Uses the same monitor as `PowerTransfers`' synchronized methods, so the capability
		// check, the transfer and the recording do not interleave with other ledger updates.
		synchronized (PowerTransfers.class) {
			if (amount <= 0 || !canReceive()) {
				return 0;
			}
			if (this.energy != null) {
				// The request is capped by the component's demand, floored. Example: 1000 offered
				// against a demand of 250.6 asks for 250.
				int accepted = PowerTransfers.integer(this.energy.receiveNetwork(Math.min(amount, PowerTransfers.integer(this.energy.networkDemand())), simulate));
				if (!simulate) {
					PowerTransfers.record(this.owner.getLevel(), this.owner.getBlockPos(), PowerTransfers.Flow.RF_INPUT, accepted);
				}
				return accepted;
			}
			// The cast relies on `canReceive` having confirmed that the tile is an `IEnergySink`.
			IEnergySink sink = (IEnergySink) tile();
			int offered = Math.min(amount, PowerTransfers.integer(PowerTransfers.sinkAvailable(this.owner.getLevel(), sink)));
			// A simulated call reports the full offer without injecting. A real inject rounds a
			// fractional acceptance up, for example 99.2 becomes 100, but never reports more than
			// was offered.
			int accepted = simulate ? offered : Math.min(offered, (int) Math.ceil(PowerTransfers.inject(this.owner.getLevel(), sink, this.side, offered)));
			if (!simulate) {
				PowerTransfers.record(this.owner.getLevel(), this.owner.getBlockPos(), PowerTransfers.Flow.RF_INPUT, accepted);
			}
			return accepted;
		}
	}

	@Override
	public int extractEnergy(int amount, boolean simulate) {
		synchronized (PowerTransfers.class) {
			if (amount <= 0 || !canExtract()) {
				return 0;
			}
			if (this.energy != null) {
				int extracted = PowerTransfers.integer(this.energy.extractNetwork(Math.min(amount, PowerTransfers.integer(this.energy.networkOffer())), simulate));
				if (!simulate) {
					PowerTransfers.record(this.owner.getLevel(), this.owner.getBlockPos(), PowerTransfers.Flow.RF_OUTPUT, extracted);
				}
				return extracted;
			}
			// The cast relies on `canExtract` having confirmed that the tile is an
			// `IEnergySource`.
			IEnergySource source = (IEnergySource) tile();
			int extracted = Math.min(amount, PowerTransfers.integer(PowerTransfers.sourceAvailable(this.owner.getLevel(), source)));
			if (!simulate && extracted > 0) {
				// `drawn` may also record `OUTPUT` flow; `RF_OUTPUT` is recorded separately on the
				// next line.
				PowerTransfers.drawn(this.owner.getLevel(), source, extracted);
				PowerTransfers.record(this.owner.getLevel(), this.owner.getBlockPos(), PowerTransfers.Flow.RF_OUTPUT, extracted);
				// Marks the block entity changed because its stored energy was just drawn.
				this.owner.setChanged();
			}
			return extracted;
		}
	}

	@Override
	public int getEnergyStored() {
		// Without a component, "stored" is the source's currently available output, and a
		// sink-only tile reports 0.
		return this.energy != null ? PowerTransfers.integer(this.energy.getEnergy()) : canExtract() ? PowerTransfers.integer(PowerTransfers.sourceAvailable(this.owner.getLevel(), (IEnergySource) tile())) : 0;
	}

	@Override
	public int getMaxEnergyStored() {
		// Without a component, capacity is the source's per-tick rate from `sourceRate`.
		return this.energy != null ? PowerTransfers.integer(this.energy.getCapacity()) : canExtract() ? PowerTransfers.integer(PowerTransfers.sourceRate((IEnergySource) tile())) : 0;
	}

	@Override
	public boolean canReceive() {
		// A null side skips the face check. Otherwise the sink is asked with a null emitter.
		return live() && (this.energy != null ? this.energy.acceptsNetwork(this.side) : tile() instanceof IEnergySink sink && (this.side == null || sink.acceptsEnergyFrom(null, this.side)));
	}

	@Override
	public boolean canExtract() {
		// Fluid-cooled electric reactors never allow extraction through this port.
		return live() && (this.energy != null ? this.energy.emitsNetwork(this.side) : tile() instanceof IEnergySource source && (!(source instanceof TileEntityNuclearReactorElectric reactor) || !reactor.isFluidCooled()) && (this.side == null || source.emitsEnergyTo(null, this.side)));
	}
}
