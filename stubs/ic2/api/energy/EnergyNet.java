// Stand-in for IC2's EnergyNet API holder (IndustrialCraft 2), which can't be had here: the energy net IC2's start puts in place.
package ic2.api.energy;

public final class EnergyNet {
    public static IEnergyNet instance;

    private EnergyNet() {
    }
}
