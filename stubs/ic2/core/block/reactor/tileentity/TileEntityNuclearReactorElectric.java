// Stand-in for IC2's nuclear reactor tile (IndustrialCraft 2), which can't be had here: a source offering its whole EU output each tick (drawing takes nothing from the offer, as in IC2), unless fluid-cooled; no heat or fuel here.
package ic2.core.block.reactor.tileentity;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergyAcceptor;
import ic2.api.energy.tile.IEnergySource;
import ic2.core.block.tileentity.Ic2TileEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityNuclearReactorElectric extends Ic2TileEntity implements IEnergySource {
    private double output;
    private boolean fluidCooled;

    public TileEntityNuclearReactorElectric(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void setOutput(double euPerTick) { this.output = euPerTick; }
    public void setFluidCooled(boolean fluidCooled) { this.fluidCooled = fluidCooled; }
    public boolean isFluidCooled() { return fluidCooled; }

    /** The whole tick's output, as IC2's reactor offers it; what isn't drawn is lost. */
    @Override public double getOfferedEnergy() { return fluidCooled ? 0.0D : output; }
    @Override public void drawEnergy(double amount) {}
    @Override public int getSourceTier() { return EnergyNet.instance.getTierFromPower(output); }
    @Override public boolean emitsEnergyTo(IEnergyAcceptor receiver, Direction side) { return true; }
}
