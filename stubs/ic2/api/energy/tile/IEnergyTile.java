// Stand-in for IC2's IEnergyTile (IndustrialCraft 2), which can't be had here.
package ic2.api.energy.tile;

public interface IEnergyTile {
}
