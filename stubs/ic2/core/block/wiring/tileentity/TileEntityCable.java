// Stand-in for IC2's cable tile (IndustrialCraft 2), which can't be had here: a conductor with its cable's loss, capacity and insulation.
package ic2.core.block.wiring.tileentity;

import ic2.api.energy.tile.IEnergyAcceptor;
import ic2.api.energy.tile.IEnergyConductor;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.core.block.tileentity.Ic2TileEntity;
import ic2.core.block.wiring.AbstractCableBlock;
import ic2.core.block.wiring.AbstractSplitterCableBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityCable extends Ic2TileEntity implements IEnergyConductor {
    public TileEntityCable(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    private AbstractCableBlock cable() { return (AbstractCableBlock) getBlockState().getBlock(); }

    private boolean conducts() {
        return !getBlockState().hasProperty(AbstractSplitterCableBlock.active) || !getBlockState().getValue(AbstractSplitterCableBlock.active);
    }

    @Override public double getConductionLoss() { return cable().type.loss; }
    @Override public double getConductorBreakdownEnergy() { return cable().type.capacity + 1; }
    @Override public double getInsulationEnergyAbsorption() { return cable().insulated ? cable().type.capacity : 0.0D; }
    @Override public boolean acceptsEnergyFrom(IEnergyEmitter emitter, Direction side) { return conducts(); }
    @Override public boolean emitsEnergyTo(IEnergyAcceptor receiver, Direction side) { return conducts(); }
    @Override public void tick() {}
}
