// Stand-in for IC2's cable block (IndustrialCraft 2), which can't be had here: a cable of a type, bare or insulated, whose tile is a conductor on the energy net.
package ic2.core.block.wiring;

import ic2.core.block.tileentity.Ic2TileEntityBlock;
import ic2.core.block.wiring.tileentity.TileEntityCable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractCableBlock extends Ic2TileEntityBlock {
    public final CableType type;
    public final boolean insulated;

    protected AbstractCableBlock(CableType type, boolean insulated) {
        super(Properties.of().strength(0.2F), TileEntityCable::new);
        this.type = type;
        this.insulated = insulated;
    }

    /**
     * Only cables join here; IC2 cables also join energy machines.
     */
    public boolean isConnectedWith(BlockState state, BlockState neighbor, Level level, BlockPos neighborPos) {
        return neighbor.getBlock() instanceof AbstractCableBlock;
    }
}
