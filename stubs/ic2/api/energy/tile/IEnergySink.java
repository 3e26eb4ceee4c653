// Stand-in for IC2's IEnergySink (IndustrialCraft 2), which can't be had here: a tile that takes EU up to its demand.
package ic2.api.energy.tile;

import net.minecraft.core.Direction;

public interface IEnergySink extends IEnergyAcceptor {
    double getDemandedEnergy();
    int getSinkTier();
    /** Returns the part of the amount that was not taken. */
    double injectEnergy(Direction directionFrom, double amount, double voltage);
}
