// Stand-in for IC2's IEnergySource (IndustrialCraft 2), which can't be had here: a tile that offers EU at its tier.
package ic2.api.energy.tile;

public interface IEnergySource extends IEnergyEmitter {
    double getOfferedEnergy();
    void drawEnergy(double amount);
    int getSourceTier();
}
