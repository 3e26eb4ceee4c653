// Stand-in for IC2's Energy tile component (IndustrialCraft 2), which can't be had here: a tile's EU store with input and output faces, joined to the energy net through a delegate, within the shared per-tick budgets.
package ic2.core.block.comp;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergyAcceptor;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.api.info.ILocatable;
import ic2.core.block.tileentity.Ic2TileEntity;
import ic2.core.energy.compat.BudgetedTile;
import ic2.core.energy.compat.PowerConfig;
import ic2.core.energy.compat.PowerTransfers;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public class Energy {
    private final Ic2TileEntity parent;
    private final double capacity;
    private final int sinkTier, sourceTier;
    private final Predicate<Direction> sinkSides, sourceSides;
    private double energy;
    private Delegate delegate;

    public Energy(Ic2TileEntity parent, double capacity, int sinkTier, int sourceTier, Predicate<Direction> sinkSides, Predicate<Direction> sourceSides) {
        this.parent = parent;
        this.capacity = capacity;
        this.sinkTier = sinkTier;
        this.sourceTier = sourceTier;
        this.sinkSides = sinkSides;
        this.sourceSides = sourceSides;
    }

    public void onLoaded() {
        // The net is given the inner delegate, not the tile. A second call while loaded does
        // nothing.
        if (delegate == null) EnergyNet.instance.addLocatableTile(delegate = new Delegate());
    }

    public void onUnloaded() {
        if (delegate != null) EnergyNet.instance.removeTile(delegate);
        delegate = null;
    }

    public double getEnergy() { return energy; }
    public double getCapacity() { return capacity; }
    public int getSinkTier() { return sinkTier; }
    public int getSourceTier() { return sourceTier; }
    public void addEnergy(double amount) { energy = Math.max(0.0D, Math.min(capacity, energy + amount)); }

    public boolean useEnergy(double amount) {
        if (energy < amount) return false;
        energy -= amount;
        return true;
    }

    public boolean acceptsNetwork(Direction side) {
        return side == null ? Arrays.stream(Direction.values()).anyMatch(sinkSides) : sinkSides.test(side);
    }

    public boolean emitsNetwork(Direction side) {
        return side == null ? Arrays.stream(Direction.values()).anyMatch(sourceSides) : sourceSides.test(side);
    }

    /**
     * Besides the tier's power per tick, this stub caps demand by the input budget PowerTransfers
     * reports as left at this position, when PowerConfig.budgeted() holds and the tile has a
     * level. For example, 1,000 EU of free room with 120 EU of budget left gives a demand of 120.
     */
    public double networkDemand() {
        return acceptsNetwork(null) ? Math.max(0.0D, Math.min(capacity - energy, budget(PowerTransfers.Flow.INPUT, sinkTier))) : 0.0D;
    }

    public double networkOffer() {
        return emitsNetwork(null) ? Math.max(0.0D, Math.min(energy, budget(PowerTransfers.Flow.OUTPUT, sourceTier))) : 0.0D;
    }

    public double receiveNetwork(double amount, boolean simulate) {
        double accepted = Math.max(0.0D, Math.min(amount, networkDemand()));
        if (!simulate && accepted > 0.0D) {
            energy += accepted;
            record(PowerTransfers.Flow.INPUT, accepted);
        }
        return accepted;
    }

    public double extractNetwork(double amount, boolean simulate) {
        double extracted = Math.max(0.0D, Math.min(amount, networkOffer()));
        if (!simulate && extracted > 0.0D) {
            energy -= extracted;
            record(PowerTransfers.Flow.OUTPUT, extracted);
        }
        return extracted;
    }

    private double budget(PowerTransfers.Flow flow, int tier) {
        double rate = EnergyNet.instance.getPowerFromTier(tier);
        Level level = parent.getLevel();
        return level != null && PowerConfig.budgeted() ? PowerTransfers.remaining(level, parent.getBlockPos(), flow, rate) : rate;
    }

    private void record(PowerTransfers.Flow flow, double amount) {
        parent.setChanged();
        if (parent.getLevel() != null && PowerConfig.budgeted()) PowerTransfers.record(parent.getLevel(), parent.getBlockPos(), flow, amount);
    }

    /** What the energy net sees of the tile; it keeps its own budget record. */
    private final class Delegate implements IEnergySink, IEnergySource, ILocatable, BudgetedTile {
        @Override public double getDemandedEnergy() { return networkDemand(); }
        @Override public int getSinkTier() { return sinkTier; }
        @Override public double injectEnergy(Direction side, double amount, double voltage) { return amount - receiveNetwork(amount, false); }
        @Override public boolean acceptsEnergyFrom(IEnergyEmitter emitter, Direction side) { return acceptsNetwork(side); }
        @Override public double getOfferedEnergy() { return networkOffer(); }
        @Override public void drawEnergy(double amount) { extractNetwork(amount, false); }
        @Override public int getSourceTier() { return sourceTier; }
        @Override public boolean emitsEnergyTo(IEnergyAcceptor receiver, Direction side) { return emitsNetwork(side); }
        @Override public BlockPos getPosition() { return parent.getBlockPos(); }
        @Override public Level getWorldObj() { return parent.getLevel(); }
    }
}
