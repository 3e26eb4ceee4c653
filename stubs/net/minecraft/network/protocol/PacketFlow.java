// Stand-in for Minecraft's PacketFlow (Minecraft 1.21.1), which can't be had here: the direction of a connection.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND
}
