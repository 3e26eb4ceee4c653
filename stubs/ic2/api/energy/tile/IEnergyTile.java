// Stand-in for IC2's IEnergyTile (IndustrialCraft 2), which can't be had here: anything on the energy net.
package ic2.api.energy.tile;

public interface IEnergyTile {
}
