// Stand-in for IC2's IEnergyAcceptor (IndustrialCraft 2), which can't be had here: a tile that takes EU from a side.
package ic2.api.energy.tile;

import net.minecraft.core.Direction;

public interface IEnergyAcceptor extends IEnergyTile {
    boolean acceptsEnergyFrom(IEnergyEmitter emitter, Direction side);
}
