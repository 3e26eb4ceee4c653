// Stand-in for IC2's ILocatable (IndustrialCraft 2), which can't be had here: an energy tile with a level and a position.
package ic2.api.info;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ILocatable {
    BlockPos getPosition();
    Level getWorldObj();
}
