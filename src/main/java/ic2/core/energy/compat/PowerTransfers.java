/*
 * Tracks, per world, position and tick, how much energy has moved in each flow direction, so
 * sources and sinks can be held to a per-tick rate when budgeting is on. `remaining` and `record`
 * read and add to the current tick's totals, which `entry` creates on demand and resets whenever
 * the tick changes. `sourceAvailable` and `sinkAvailable` cap what a tile offers or demands by its
 * unused budget, and `drawn` and `inject` do the transfer and then record it. All ledger access
 * goes through methods synchronized on this class, which also serves as the lock for callers that
 * combine several steps.
 */
package ic2.core.energy.compat;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.api.energy.tile.IMultiEnergySource;
import ic2.core.block.reactor.tileentity.TileEntityNuclearReactorElectric;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class PowerTransfers {
	/**
	 * Each constant's ordinal indexes the per-position totals array, and `entry` sizes that array
	 * from `values().length`.
	 */
	public enum Flow {
		INPUT,
		OUTPUT,
		CABLE,
		RF_CABLE,
		RF_INPUT,
		RF_OUTPUT
	}

	/**
	 * Weak keys let a world's ledger be dropped together with its `Level`.
	 */
	private static final Map<Level, Ledger> WORLDS = new WeakHashMap<>();

	private PowerTransfers() {
	}

	/**
	 * Example: limit 512 with 200 already recorded leaves 312, and 600 recorded leaves 0. An
	 * infinite limit is clamped to `Double.MAX_VALUE` so the subtraction stays finite.
	 */
	public static synchronized double remaining(Level world, BlockPos pos, Flow flow, double limit) {
		if (Double.isNaN(limit) || limit <= 0.0D) {
			return 0.0D;
		}
		return Math.max(0.0D, Math.min(Double.MAX_VALUE, limit) - entry(world, pos)[flow.ordinal()]);
	}

	/**
	 * Only finite positive amounts are added, so NaN or negative input cannot lower or corrupt a
	 * total.
	 */
	public static synchronized void record(Level world, BlockPos pos, Flow flow, double amount) {
		if (Double.isFinite(amount) && amount > 0.0D) {
			entry(world, pos)[flow.ordinal()] += amount;
		}
	}

	public static double sourceRate(IEnergySource source) {
		// Electric reactors use their current offer as their rate. Other sources use their tier's
		// power times their packet count (at least 1), so four packets at tier power P give 4P.
		return source instanceof TileEntityNuclearReactorElectric ? Math.max(0.0D, source.getOfferedEnergy()) : EnergyNet.instance.getPowerFromTier(source.getSourceTier()) * (source instanceof IMultiEnergySource multi && multi.sendMultipleEnergyPackets() ? Math.max(1, multi.getMultipleEnergyPacketAmount()) : 1);
	}

	public static double sourceAvailable(Level world, IEnergySource source) {
		double offered = source.getOfferedEnergy();
		return PowerConfig.budgeted() ? Math.min(offered, remaining(world, EnergyNet.instance.getPos(source), Flow.OUTPUT, sourceRate(source))) : offered;
	}

	public static double sinkAvailable(Level world, IEnergySink sink) {
		double demand = sink.getDemandedEnergy();
		return PowerConfig.budgeted() ? Math.min(demand, remaining(world, EnergyNet.instance.getPos(sink), Flow.INPUT, EnergyNet.instance.getPowerFromTier(sink.getSinkTier()))) : demand;
	}

	public static void drawn(Level world, IEnergySource source, double amount) {
		source.drawEnergy(amount);
		// Sources that are `BudgetedTile` are not recorded here.
		if (!(source instanceof BudgetedTile) && PowerConfig.budgeted()) {
			record(world, EnergyNet.instance.getPos(source), Flow.OUTPUT, amount);
		}
	}

	public static double inject(Level world, IEnergySink sink, Direction side, double amount) {
		// The accepted amount is what is left after subtracting the leftover that `injectEnergy`
		// returns, clamped to the range 0 to amount. Example: inject 100 with leftover 30 gives
		// 70.
		double accepted = Math.max(0.0D, Math.min(amount, amount - sink.injectEnergy(side, amount, EnergyNet.instance.getTierFromPower(amount))));
		if (!(sink instanceof BudgetedTile) && PowerConfig.budgeted()) {
			record(world, EnergyNet.instance.getPos(sink), Flow.INPUT, accepted);
		}
		return accepted;
	}

	public static int integer(double value) {
		// Floors to a non-negative int, saturating at `Integer.MAX_VALUE`. Example: 12.9 gives 12,
		// and NaN gives 0.
		return Double.isNaN(value) || value <= 0.0D ? 0 : (int) Math.min(Integer.MAX_VALUE, Math.floor(value));
	}

	public static synchronized double rfCableFlow(Level world, BlockPos pos) {
		return rfFlow(world, pos, Flow.RF_CABLE);
	}

	public static synchronized double rfFlow(Level world, BlockPos pos, Flow flow) {
		double current = entry(world, pos)[flow.ordinal()];
		// `entry` has just created this world's ledger, so `get` cannot return null here.
		double[] previous = WORLDS.get(world).previous.get(pos);
		// Taking the larger of this tick and the previous tick keeps the reading from dropping to
		// zero early in a tick, before any transfers are recorded.
		return Math.max(current, previous == null ? 0.0D : previous[flow.ordinal()]);
	}

	private static double[] entry(Level world, BlockPos pos) {
		Ledger ledger = WORLDS.computeIfAbsent(world, ignored -> new Ledger());
		// Uses the server tick count when a server is present, otherwise the world's game time.
		long tick = world.getServer() == null ? world.getGameTime() : Integer.toUnsignedLong(world.getServer().getTickCount());
		if (ledger.tick != tick) {
			// keep the last tick's totals only if it directly precedes the current one
			ledger.previous = ledger.tick == tick - 1L ? ledger.used : Map.of();
			ledger.tick = tick;
			ledger.used = new HashMap<>();
		}
		// `immutable()` stops a mutable position used as a key from changing after it is stored.
		return ledger.used.computeIfAbsent(pos.immutable(), ignored -> new double[Flow.values().length]);
	}

	private static final class Ledger {
		/**
		 * The sentinel never matches a real tick, so the first call always resets and leaves
		 * `previous` empty.
		 */
		private long tick = Long.MIN_VALUE;
		private Map<BlockPos, double[]> used = new HashMap<>();
		private Map<BlockPos, double[]> previous = Map.of();
	}
}
