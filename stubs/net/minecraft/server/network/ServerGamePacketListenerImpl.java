// Stand-in for Minecraft's ServerGamePacketListenerImpl (Minecraft 1.21.1), which can't be had here: a player's connection, which carries nothing here.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
    }
}
