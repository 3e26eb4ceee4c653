/*
 * Connects an EnergyBuffer to the IC2 energy net as one tile that is either a source draining the
 * buffer or a sink filling it, on the sides its predicate accepts. load registers the tile once
 * the level is server-side and the net exists. It also drops and re-adds the tile when the block's
 * facing changes; unload removes it. Every transfer passes the unsigned server tick so the buffer
 * applies its per-tick budget. That budget is capped by transferLimit and, for output, also by the
 * net's power for the source tier.
 */
package ic2.core.block.energybridge;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergyAcceptor;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.api.info.ILocatable;

import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** EU endpoint that acts as either a source or a sink on the sides its predicate allows. */
public final class EuPort implements IEnergySource, IEnergySink, ILocatable {

    /**
     * Upper bound on the per-tick EU rate; values from rateLimit are clamped to it.
     */
    private final double maximumRate;
    private final int maximumSourceTier;
    private final int sinkTier;
    private final BlockEntity owner;
    private final EnergyBuffer buffer;
    private final boolean source;
    private final Predicate<Direction> sides;
    /**
     * When null, the source tier comes from the player-selectable outputTier instead.
     */
    private final IntSupplier sourceTier;
    private final DoubleSupplier rateLimit;
    private boolean registered;
    /** 0 means unset (treated as tier 1); 1..3 select the output tier. */
    private int outputTier;
    private Direction lastFacing;

    public EuPort(BlockEntity owner, EnergyBuffer buffer, boolean source, Predicate<Direction> sides) {
        this(owner, buffer, source, sides, null, null);
    }

    public EuPort(BlockEntity owner, EnergyBuffer buffer, boolean source, Predicate<Direction> sides, IntSupplier sourceTier, DoubleSupplier rateLimit) {
        // Defaults: 512 EU per tick at most, a source tier capped at 3 and a sink tier of 4.
        this(owner, buffer, source, sides, sourceTier, rateLimit, 512.0D, 3, 4);
    }

    public EuPort(BlockEntity owner, EnergyBuffer buffer, boolean source, Predicate<Direction> sides, IntSupplier sourceTier, DoubleSupplier rateLimit, double maximumRate, int maximumSourceTier, int sinkTier) {
        this.maximumRate = maximumRate;
        this.maximumSourceTier = maximumSourceTier;
        this.sinkTier = sinkTier;
        this.owner = owner;
        this.buffer = buffer;
        this.source = source;
        this.sides = sides;
        this.sourceTier = sourceTier;
        this.rateLimit = rateLimit;
    }

    public void load() {
        Direction facing = owner.getBlockState().getValue(BlockStateProperties.FACING);
        // A new facing moves the active sides, so the tile is removed from the net and
        // capabilities are invalidated before the block below re-adds it.
        if (registered && facing != lastFacing) {
            unload();
            owner.getLevel().invalidateCapabilities(owner.getBlockPos());
        }
        // The tile stays unregistered on the client, before the level is set, or while the net is
        // missing; later calls to load retry.
        if (!registered && owner.getLevel() != null && !owner.getLevel().isClientSide && EnergyNet.instance != null) {
            EnergyNet.instance.addLocatableTile(this);
            registered = true;
            lastFacing = facing;
        }
    }

    public void unload() {
        if (registered) {
            EnergyNet.instance.removeTile(this);
            registered = false;
        }
    }

    private long tick() {
        // Unsigned, so the tick stays non-negative even after the int counter wraps.
        return Integer.toUnsignedLong(getWorldObj().getServer().getTickCount());
    }

    private double transferLimit() {
        // Without a supplier the full maximum applies; otherwise the supplied value is clamped to
        // 0 to maximumRate.
        return this.rateLimit == null ? this.maximumRate : Math.max(0.0D, Math.min(this.maximumRate, this.rateLimit.getAsDouble()));
    }

    public double outputLimit() {
        return Math.min(transferLimit(), EnergyNet.instance.getPowerFromTier(getSourceTier()));
    }

    @Override public double getOfferedEnergy() {
        // Offers nothing once the tile is unregistered or removed.
        return source && registered && !owner.isRemoved() ? buffer.available(tick(), outputLimit()) : 0.0D;
    }
    @Override public void drawEnergy(double amount) {
        if (source) {
            buffer.extract(amount, tick(), outputLimit(), false);
            owner.setChanged();
        }
    }
    public int selectedTier() {
        // An unset tier reads as 1.
        return outputTier == 0 ? 1 : outputTier;
    }

    @Override public int getSourceTier() {
        // A supplied tier is clamped to 1 to maximumSourceTier.
        return sourceTier == null ? selectedTier() : Math.max(1, Math.min(maximumSourceTier, sourceTier.getAsInt()));
    }

    public int savedTier() {
        return outputTier;
    }

    public void restoreTier(int tier) {
        // Clamps saved values into 0 to 3, so 0 stays unset.
        outputTier = Math.max(0, Math.min(3, tier));
    }
    public void cycleTier() {
        // Cycles 1, 2, 3, then back to 1; unset counts as 1, so the first cycle picks 2.
        outputTier = selectedTier() % 3 + 1;
        owner.setChanged();
    }
    @Override public boolean emitsEnergyTo(IEnergyAcceptor receiver, Direction side) { return source && sides.test(side); }
    @Override public double getDemandedEnergy() {
        // Simulates taking an unlimited amount, giving the smaller of free space and the input
        // budget left this tick without changing state.
        return source ? 0.0D : buffer.accept(Double.MAX_VALUE, tick(), transferLimit(), true);
    }
    @Override public int getSinkTier() { return sinkTier; }

    @Override public double injectEnergy(Direction side, double amount, double voltage) {
        if (source || !sides.test(side) || !Double.isFinite(amount) || amount <= 0.0D) {
            // Returns the whole amount as leftover when this port is a source, the side is not an
            // input, or the amount is invalid.
            return amount;
        }
        double accepted = buffer.accept(amount, tick(), transferLimit(), false);
        if (accepted > 0.0D) {
            owner.setChanged();
        }
        // The net receives the part the buffer refused.
        return amount - accepted;
    }

    @Override public boolean acceptsEnergyFrom(IEnergyEmitter emitter, Direction side) {
        return !source && sides.test(side);
    }
    @Override public BlockPos getPosition() { return owner.getBlockPos(); }
    @Override public Level getWorldObj() { return owner.getLevel(); }
}
