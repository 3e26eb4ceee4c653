/*
 * Pushes energy out of an IC2 tile entity as Forge Energy to its six neighbours, on the server
 * only and only while Forge Energy is enabled. An RfBlockPort wraps the tile for each side. A
 * neighbouring IC2 cable is fed through an RfCablePort, and any other block not registered on the
 * EU net through its Forge Energy capability. Each transfer first simulates the largest
 * extraction, offers that amount, then extracts only what was accepted, all while holding the
 * PowerTransfers class monitor.
 */
package ic2.core.energy.compat;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.core.block.comp.Energy;
import ic2.core.block.tileentity.Ic2TileEntity;
import ic2.core.block.wiring.AbstractCableBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class PowerAdapters
{
    private PowerAdapters() {}

    public static void export(Ic2TileEntity owner)
    {
        if (!PowerConfig.rfEnabled() || owner.isRemoved())
            return;

        Energy energy = owner.getComponent(Energy.class);
        // With an Energy component the tile must emit to the network; without one it must be an
        // IEnergyEmitter.
        if (energy != null ? !energy.emitsNetwork(null) : !(owner instanceof IEnergyEmitter))
            return;

        Level level = owner.getLevel();
        if (level == null || level.isClientSide)
            return;

        synchronized (PowerTransfers.class)
        {
            for (Direction side : Direction.values())
            {
                RfBlockPort port = new RfBlockPort(owner, side);
                // Sides that cannot extract or hold nothing are skipped before any neighbour
                // lookup.
                if (!port.canExtract() || port.getEnergyStored() <= 0)
                    continue;

                BlockPos target = owner.getBlockPos().relative(side);
                // Unloaded neighbours are skipped, so the lookup does not load their chunk.
                if (!level.hasChunkAt(target))
                    continue;

                if (level.getBlockState(target).getBlock() instanceof AbstractCableBlock)
                {
                    RfCablePort cable = new RfCablePort(level, target, side.getOpposite());
                    int simulated = port.extractEnergy(Integer.MAX_VALUE, true);
                    int accepted = cable.transfer(simulated, false, true);

                    if (accepted > 0)
                        port.extractEnergy(accepted, false);
                }
                // Blocks on the EU net are fed through it, not through Forge Energy.
                else if (EnergyNet.instance.getTile(level, target) == null)
                {
                    IEnergyStorage receiver = level.getCapability(Capabilities.EnergyStorage.BLOCK, target, side.getOpposite());
                    if (receiver == null || !receiver.canReceive())
                        continue;

                    int simulated = port.extractEnergy(Integer.MAX_VALUE, true);
                    if (simulated <= 0)
                        continue;

                    // The reply is clamped into 0..simulated, so a receiver that reports more than
                    // it was offered, or a negative amount, cannot make the port extract a wrong
                    // amount.
                    int accepted = Math.max(0, Math.min(simulated, receiver.receiveEnergy(simulated, false)));

                    if (accepted > 0)
                        port.extractEnergy(accepted, false);
                }
            }
        }
    }
}
