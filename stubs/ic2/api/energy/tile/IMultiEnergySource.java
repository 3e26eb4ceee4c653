// Stand-in for IC2's IMultiEnergySource (IndustrialCraft 2), which can't be had here: a source sending several packets a tick.
package ic2.api.energy.tile;

public interface IMultiEnergySource extends IEnergySource {
    boolean sendMultipleEnergyPackets();
    int getMultipleEnergyPacketAmount();
}
