// Stand-in for IC2's IEnergyEmitter (IndustrialCraft 2), which can't be had here: a tile that gives EU to a side.
package ic2.api.energy.tile;

import net.minecraft.core.Direction;

public interface IEnergyEmitter extends IEnergyTile {
    boolean emitsEnergyTo(IEnergyAcceptor receiver, Direction side);
}
