// Stand-in for IC2's energy storage tile (IndustrialCraft 2), which can't be had here: takes EU on every face but its facing and gives EU from its facing, at its tier.
package ic2.core.block.wiring.tileentity;

import ic2.core.block.comp.Energy;
import ic2.core.block.tileentity.Ic2TileEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityElectricBlock extends Ic2TileEntity {
    public final Energy energy;

    public TileEntityElectricBlock(BlockEntityType<?> type, BlockPos pos, BlockState state, int tier, double capacity) {
        super(type, pos, state);
        this.energy = addComponent(new Energy(this, capacity, tier, tier, side -> side != getFacing(), side -> side == getFacing()));
    }
}
