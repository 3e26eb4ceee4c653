// Stand-in for IC2's IEnergyNet (IndustrialCraft 2), which can't be had here: where energy tiles are and the tier of a power.
package ic2.api.energy;

import ic2.api.energy.tile.IEnergyTile;
import ic2.api.info.ILocatable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface IEnergyNet {
    void addLocatableTile(ILocatable tile);
    void removeTile(IEnergyTile tile);
    IEnergyTile getTile(Level world, BlockPos pos);
    BlockPos getPos(IEnergyTile tile);
    double getPowerFromTier(int tier);
    int getTierFromPower(double power);
}
