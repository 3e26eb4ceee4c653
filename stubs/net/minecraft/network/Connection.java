// Stand-in for Minecraft's network Connection (Minecraft 1.21.1), which can't be had here: a connection that sends nothing.
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    public Connection(PacketFlow receiving) {
    }
}
