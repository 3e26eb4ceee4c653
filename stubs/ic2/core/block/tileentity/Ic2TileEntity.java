// Stand-in for IC2's tile entity base (IndustrialCraft 2), which can't be had here: components, joining the energy net when loaded, and a tick that exports Forge Energy.
package ic2.core.block.tileentity;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergyTile;
import ic2.api.info.ILocatable;
import ic2.core.block.comp.Energy;
import ic2.core.energy.compat.PowerAdapters;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Ic2TileEntity extends BlockEntity implements ILocatable {
    private final Map<Class<?>, Object> components = new HashMap<>();

    protected Ic2TileEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected <T> T addComponent(T component) {
        components.put(component.getClass(), component);
        return component;
    }

    public <T> T getComponent(Class<T> cls) { return cls.cast(components.get(cls)); }
    public Direction getFacing() { return getBlockState().getValue(Ic2TileEntityBlock.FACING); }
    @Override public BlockPos getPosition() { return getBlockPos(); }
    @Override public Level getWorldObj() { return getLevel(); }

    /**
     * This runs on the server only. An Energy component joins the net through its own delegate,
     * and a tile that is itself an IEnergyTile, such as the reactor stub, is added directly.
     */
    @Override public void onLoad() {
        super.onLoad();
        if (level == null || level.isClientSide) return;
        Energy energy = getComponent(Energy.class);
        if (energy != null) energy.onLoaded();
        if (this instanceof IEnergyTile) EnergyNet.instance.addLocatableTile(this);
    }

    @Override public void setRemoved() {
        unload();
        super.setRemoved();
    }

    @Override public void onChunkUnloaded() {
        unload();
        super.onChunkUnloaded();
    }

    private void unload() {
        Energy energy = getComponent(Energy.class);
        if (energy != null) energy.onUnloaded();
        if (this instanceof IEnergyTile tile) EnergyNet.instance.removeTile(tile);
    }

    /** IC2's server tick of a tile: offers its energy to Forge Energy neighbours. */
    public void tick() {
        PowerAdapters.export(this);
    }
}
