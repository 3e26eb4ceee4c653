// Stand-in for Minecraft's LocalPlayer (Minecraft 1.21.1), which can't be had here: the client's own player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    /**
     * Unlike Minecraft, which reads the client player's game mode from its connection, this stub
     * keeps it in this field, starting in survival.
     */
    private GameType gameMode = GameType.SURVIVAL;

    public LocalPlayer(ClientLevel level) {
        super(level, new GameProfile(UUID.randomUUID(), "player"));
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        gameMode.updatePlayerAbilities(getAbilities());
    }

    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }
}
