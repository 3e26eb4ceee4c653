/*
 * Lets an RF/FE energy user push power into, or pull power out of, an IC2 cable network through
 * one cable block. Each call runs a best-first search from the entry cable to find adjacent IC2
 * sinks or sources and outside RF storages. It then moves energy along each route in turn,
 * charging the route's summed conduction loss against the remaining cable capacity that
 * PowerTransfers tracks. Transfer work runs while holding the PowerTransfers class lock, and the
 * port keeps no energy of its own.
 */
package ic2.core.energy.compat;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergyConductor;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.api.energy.tile.IEnergyTile;
import ic2.core.Ic2DamageSource;
import ic2.core.block.tileentity.Ic2TileEntity;
import ic2.core.block.wiring.AbstractCableBlock;
import ic2.core.block.wiring.AbstractSplitterCableBlock;
import ic2.core.init.IC2Config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class RfCablePort implements IEnergyStorage {
	private final Level world;
	private final BlockPos entry;
	/**
	 * The neighbour of the entry on this side is never used as a route target; null turns that
	 * exclusion off.
	 */
	private final Direction side;

	public RfCablePort(Level world, BlockPos entry, Direction side) {
		this.world = world;
		this.entry = entry.immutable();
		this.side = side;
	}

	/**
	 * Every public method checks this first. It is false on the client, when RF support is off,
	 * when the entry chunk is unloaded, or when the entry block is no longer a cable, so a port
	 * kept after its cable is broken does nothing.
	 */
	private boolean live() {
		return PowerConfig.rfEnabled() && !this.world.isClientSide && this.world.hasChunkAt(this.entry)
				&& this.world.getBlockState(this.entry).getBlock() instanceof AbstractCableBlock;
	}

	/**
	 * Splitter cables in their active state count as cut, so the search stops at them.
	 */
	private boolean connected(BlockPos pos) {
		BlockState state = this.world.getBlockState(pos);
		return state.getBlock() instanceof AbstractCableBlock
				&& (!(state.getBlock() instanceof AbstractSplitterCableBlock) || !state.getValue(AbstractSplitterCableBlock.active));
	}

	/**
	 * Checks a stored path against the current world before use. If any step's chunk is unloaded,
	 * its block is no longer a connected cable, or its energy-net tile has changed, the whole path
	 * is worth 0. Otherwise it returns the smallest remaining capacity on the path, with each
	 * cable capped at its breakdown energy minus 1.
	 */
	private double allowance(Walk walk) {
		double limit = Double.MAX_VALUE;
		for (Walk step = walk; step != null; step = step.parent) {
			if (!this.world.hasChunkAt(step.pos) || !this.connected(step.pos) || EnergyNet.instance.getTile(this.world, step.pos) != step.cable) {
				return 0.0;
			}
			limit = Math.min(limit, PowerTransfers.remaining(this.world, step.pos, PowerTransfers.Flow.CABLE, step.cable.getConductorBreakdownEnergy() - 1.0));
		}
		return limit;
	}

	/**
	 * Loss is a double summed per cable; with the rounding option it is floored, e.g. 0.4 + 0.4 +
	 * 0.4 = 1.2 becomes 1.
	 */
	private double loss(Walk walk) {
		return IC2Config.misc.roundEnetLoss.get() ? Math.floor(walk.loss) : walk.loss;
	}

	/**
	 * Yields one Route per path and neighbour pair, so a target touching two cables appears twice;
	 * callers keep its demand from being counted twice through localTargets. With extract set, the
	 * direction checks are reversed so energy must flow toward the entry.
	 */
	private List<Route> routes(boolean extract, boolean externalOnly) {
		ArrayList<Route> result = new ArrayList<>();
		if (!this.live() || !this.connected(this.entry) || !(EnergyNet.instance.getTile(this.world, this.entry) instanceof IEnergyConductor first)) {
			return result;
		}
		// Explore paths with the highest remaining capacity first, then the lowest loss.
		PriorityQueue<Walk> pending = new PriorityQueue<>(Comparator.<Walk>comparingDouble(w -> -w.limit).thenComparingDouble(Walk::loss));
		// The root walk already counts the entry cable's own loss and breakdown cap.
		pending.add(new Walk(this.entry, first, null, first.getConductionLoss(), first.getConductorBreakdownEnergy() - 1.0));
		HashSet<BlockPos> seen = new HashSet<>();
		BlockPos excluded = this.side == null ? null : this.entry.relative(this.side);
		// The search stops once 4096 distinct positions have been popped, which bounds its cost on
		// very large networks.
		while (!pending.isEmpty() && seen.size() < 4096) {
			Walk walk = pending.remove();
			// A cable can be queued several times through different parents. Only its first pop,
			// the best by the queue order, is expanded.
			if (!seen.add(walk.pos) || this.allowance(walk) <= 0.0) {
				continue;
			}
			for (Direction dir : Direction.values()) {
				BlockPos next = walk.pos.relative(dir);
				if (next.equals(excluded) || !this.world.hasChunkAt(next)) {
					continue;
				}
				IEnergyTile tile = EnergyNet.instance.getTile(this.world, next);
				if (this.connected(next) && tile instanceof IEnergyConductor cable) {
					BlockState a = this.world.getBlockState(walk.pos);
					BlockState b = this.world.getBlockState(next);
					// Being adjacent is not enough: the cable's shape must actually join the two
					// blocks.
					if (!((AbstractCableBlock) a.getBlock()).isConnectedWith(a, b, this.world, next)) {
						continue;
					}
					// When extracting, energy moves from next into walk.cable, so the emit and
					// accept roles swap.
					boolean link = extract
							? cable.emitsEnergyTo(walk.cable, dir.getOpposite()) && walk.cable.acceptsEnergyFrom(cable, dir)
							: walk.cable.emitsEnergyTo(cable, dir) && cable.acceptsEnergyFrom(walk.cable, dir.getOpposite());
					if (!link || seen.contains(next)) {
						continue;
					}
					// The child's limit is the path bottleneck, the smaller of the parent's limit
					// and this cable's remaining capacity.
					pending.add(new Walk(
							next.immutable(),
							cable,
							walk,
							walk.loss + cable.getConductionLoss(),
							Math.min(walk.limit, PowerTransfers.remaining(
									this.world, next, PowerTransfers.Flow.CABLE, cable.getConductorBreakdownEnergy() - 1.0
							))
					));
					continue;
				}
				boolean ic2 = !externalOnly && (extract
						? tile instanceof IEnergySource source && source.emitsEnergyTo(walk.cable, dir.getOpposite()) && walk.cable.acceptsEnergyFrom(source, dir)
						: tile instanceof IEnergySink sink && sink.acceptsEnergyFrom(walk.cable, dir.getOpposite()) && walk.cable.emitsEnergyTo(sink, dir));
				if (ic2) {
					result.add(new Route(walk, next.immutable(), dir.getOpposite(), tile, null));
				} else if (tile == null
						&& !(this.world.getBlockState(next).getBlock() instanceof AbstractCableBlock)
						&& (!externalOnly || !(this.world.getBlockEntity(next) instanceof Ic2TileEntity))) {
					// Only non-cable blocks outside the IC2 energy net are probed, on the face
					// pointing back at the cable. With externalOnly set, IC2 tile entities are
					// skipped as well.
					IEnergyStorage rf = this.world.getCapability(Capabilities.EnergyStorage.BLOCK, next, dir.getOpposite());
					if (rf != null && (extract ? rf.canExtract() : rf.canReceive())) {
						result.add(new Route(walk, next.immutable(), dir.getOpposite(), null, rf));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Records the amount on every cable of the path. Living entities within one block of a cable
	 * are hurt when the amount exceeds that cable's insulation absorption, for ceil((amount -
	 * absorb) / 64): 200 through a cable absorbing 64 deals 3.
	 */
	private void conducted(Walk walk, double amount) {
		for (Walk step = walk; step != null; step = step.parent) {
			PowerTransfers.record(this.world, step.pos, PowerTransfers.Flow.CABLE, amount);
			PowerTransfers.record(this.world, step.pos, PowerTransfers.Flow.RF_CABLE, amount);
			double absorb = step.cable.getInsulationEnergyAbsorption();
			if (amount > absorb) {
				for (LivingEntity entity : this.world.getEntitiesOfClass(LivingEntity.class, new AABB(step.pos).inflate(1.0))) {
					entity.hurt(Ic2DamageSource.electricity(this.world), (float) Math.ceil((amount - absorb) / 64.0));
				}
			}
		}
	}

	/**
	 * Pushes up to requested units into route targets and returns how much was taken from the
	 * caller, loss included. A simulation changes nothing, so localCables and localTargets hold
	 * the capacity and demand that earlier routes in the same call would have used.
	 */
	public int transfer(int requested, boolean simulate, boolean externalOnly) {
		synchronized (PowerTransfers.class) {
			if (requested <= 0 || !this.live()) {
				return 0;
			}
			int total = 0;
			HashMap<BlockPos, Double> localCables = new HashMap<>();
			HashMap<BlockPos, Double> localTargets = new HashMap<>();
			for (Route route : this.routes(false, externalOnly)) {
				double available = this.allowance(route.walk);
				// allowance already includes each cable's remaining capacity. This loop also
				// subtracts what this simulated call has already sent through the same cables.
				for (Walk step = route.walk; step != null; step = step.parent) {
					available = Math.min(available, PowerTransfers.remaining(
							this.world, step.pos, PowerTransfers.Flow.CABLE, step.cable.getConductorBreakdownEnergy() - 1.0)
							- localCables.getOrDefault(step.pos, 0.0));
				}
				double loss = this.loss(route.walk);
				double demand = route.tile instanceof IEnergySink sink ? PowerTransfers.sinkAvailable(this.world, sink)
						: route.rf.receiveEnergy(Integer.MAX_VALUE, true);
				// Demand already filled at this target by an earlier route in the same simulation
				// is removed.
				demand -= localTargets.getOrDefault(route.target, 0.0);
				int offered = Math.min(requested - total, PowerTransfers.integer(Math.min(available, demand + loss)));
				// If the offer cannot exceed the path loss, the route would deliver nothing.
				if (offered <= loss) {
					continue;
				}
				double accepted;
				if (route.tile instanceof IEnergySink sink) {
					accepted = simulate ? offered - loss
							: PowerTransfers.inject(this.world, sink, route.face, offered - loss);
				} else {
					int received = route.rf.receiveEnergy(PowerTransfers.integer(offered - loss), simulate);
					accepted = Math.max(0.0, Math.min(offered - loss, received));
				}
				if (accepted <= 0.0) {
					continue;
				}
				// The caller is billed the delivered amount plus loss, never more than offered.
				// With offered 80 and loss 2, acceptance of 78 gives 80, and acceptance of 50
				// gives 52.
				int consumed = Math.min(offered, (int) Math.ceil(accepted + loss));
				total += consumed;
				if (simulate) {
					localTargets.merge(route.target, accepted, Double::sum);
					for (Walk step = route.walk; step != null; step = step.parent) {
						localCables.merge(step.pos, (double) consumed, Double::sum);
					}
				} else {
					// Real transfers are recorded with PowerTransfers, whose remaining() later
					// routes and calls read.
					this.conducted(route.walk, consumed);
					if (route.tile instanceof IEnergySink) {
						PowerTransfers.record(this.world, route.target, PowerTransfers.Flow.RF_INPUT, accepted);
					}
				}
				if (total >= requested) {
					break;
				}
			}
			return total;
		}
	}

	@Override
	public int receiveEnergy(int amount, boolean simulate) {
		return this.transfer(amount, simulate, false);
	}

	/**
	 * Mirror of transfer for pulling power. Walks routes toward the entry and takes energy from
	 * IC2 sources or RF storages. Each source pays extracted plus loss, and the caller receives
	 * only the part left after loss.
	 */
	@Override
	public int extractEnergy(int requested, boolean simulate) {
		synchronized (PowerTransfers.class) {
			if (requested <= 0 || !this.live()) {
				return 0;
			}
			int total = 0;
			HashMap<BlockPos, Double> localCables = new HashMap<>();
			HashMap<BlockPos, Double> localTargets = new HashMap<>();
			for (Route route : this.routes(true, false)) {
				double available = this.allowance(route.walk);
				for (Walk step = route.walk; step != null; step = step.parent) {
					available = Math.min(available, PowerTransfers.remaining(
							this.world, step.pos, PowerTransfers.Flow.CABLE, step.cable.getConductorBreakdownEnergy() - 1.0)
							- localCables.getOrDefault(step.pos, 0.0));
				}
				double loss = this.loss(route.walk);
				if (route.rf != null) {
					// RF storages hand over whole units, so path capacity is floored before loss
					// is subtracted.
					available = Math.floor(available);
				}
				double offered = route.tile instanceof IEnergySource source ? PowerTransfers.sourceAvailable(this.world, source)
						: route.rf.extractEnergy(Integer.MAX_VALUE, true);
				offered -= localTargets.getOrDefault(route.target, 0.0);
				// The caller gets what is left after loss from the smaller of supply and path
				// capacity: supply 100, capacity 60 and loss 2 leave 58.
				int extracted = Math.min(requested - total, PowerTransfers.integer(Math.min(offered, available) - loss));
				if (extracted <= 0) {
					continue;
				}
				double cost = extracted + loss;
				if (!simulate) {
					if (route.tile instanceof IEnergySource source) {
						PowerTransfers.drawn(this.world, source, cost);
						PowerTransfers.record(this.world, route.target, PowerTransfers.Flow.RF_OUTPUT, cost);
					} else {
						// An RF source is charged in whole units by rounding the cost up. If it
						// gives less, extracted shrinks to what remains after loss, and cost
						// becomes the actual amount taken.
						int debit = route.rf.extractEnergy((int) Math.ceil(cost), false);
						extracted = Math.min(extracted, PowerTransfers.integer(debit - loss));
						cost = debit;
					}
					if (extracted > 0) {
						this.conducted(route.walk, cost);
					}
				} else {
					// A simulation counts the full cost, loss included, against both the source
					// and every cable on the path.
					localTargets.merge(route.target, cost, Double::sum);
					for (Walk step = route.walk; step != null; step = step.parent) {
						localCables.merge(step.pos, cost, Double::sum);
					}
				}
				total += extracted;
				if (total >= requested) {
					break;
				}
			}
			return total;
		}
	}

	@Override
	public int getEnergyStored() {
		// Cables hold no buffer, so stored energy always reads 0.
		return 0;
	}

	@Override
	public int getMaxEnergyStored() {
		// Reports the entry cable type's capacity, not the network's.
		return this.live() ? ((AbstractCableBlock) this.world.getBlockState(this.entry).getBlock()).type.capacity : 0;
	}

	@Override
	public boolean canReceive() {
		return this.live();
	}

	@Override
	public boolean canExtract() {
		return this.live();
	}

	/**
	 * One step of a search path: a position and its conductor, the previous step (null at the
	 * entry), the loss summed from the entry through this cable, and the path's bottleneck
	 * capacity so far.
	 */
	private record Walk(BlockPos pos, IEnergyConductor cable, Walk parent, double loss, double limit) {
	}

	/**
	 * A usable endpoint: the last cable's walk, the neighbour's position, the neighbour's face
	 * toward that cable, and either an IC2 tile or an RF storage. routes always sets exactly one
	 * of the two.
	 */
	private record Route(Walk walk, BlockPos target, Direction face, IEnergyTile tile, IEnergyStorage rf) {
	}
}
