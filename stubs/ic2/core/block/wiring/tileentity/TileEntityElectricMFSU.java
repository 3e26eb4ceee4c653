// Stand-in for IC2's MFSU tile (IndustrialCraft 2), which can't be had here: tier-4 storage of 40,000,000 EU.
package ic2.core.block.wiring.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityElectricMFSU extends TileEntityElectricBlock {
    public TileEntityElectricMFSU(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, 4, 40_000_000);
    }
}
