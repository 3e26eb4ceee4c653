// Stand-in for IC2's IEnergyConductor (IndustrialCraft 2), which can't be had here: a cable.
package ic2.api.energy.tile;

public interface IEnergyConductor extends IEnergyAcceptor, IEnergyEmitter {
    double getConductionLoss();
    double getInsulationEnergyAbsorption();
    double getConductorBreakdownEnergy();
}
