// Stand-in for Minecraft's ServerPlayer (Minecraft 1.21.1), which can't be had here: a player on the server with a game mode that can break blocks, keeping the abilities last sent to its client.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public ServerGamePacketListenerImpl connection;
    /** What the client knows of this player's abilities. */
    public final Abilities clientAbilities = new Abilities();

    /**
     * A new key each call; Minecraft interns keys, making equal keys identical.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation information) {
        super(level, profile);
    }

    /**
     * Copies only mayfly and flying speed, where Minecraft's packet carries all the abilities.
     */
    @Override public void onUpdateAbilities() {
        clientAbilities.mayfly = getAbilities().mayfly;
        clientAbilities.setFlyingSpeed(getAbilities().getFlyingSpeed());
    }

    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
}
