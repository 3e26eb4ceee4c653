package ic2;

import com.mojang.authlib.GameProfile;

import ic2.core.IC2;

import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Boots the mod through the stand-in loader, as NeoForge would, for a test. */
public final class TestHost {
    /** A dedicated server with one level, the mod booted with ic2 and the other mods named. */
    public static ServerLevel server(String... mods) {
        // "ic2" is always loaded first, then the named mods.
        ModLoader.load(IC2.class, Dist.DEDICATED_SERVER, Stream.concat(Stream.of("ic2"), Stream.of(mods)).toArray(String[]::new));
        // Each call builds a new server and level.
        return new ServerLevel(new MinecraftServer());
    }

    /** The client, the mod booted on it, with a player in a level. */
    public static Minecraft client(String... mods) {
        ModLoader.load(IC2.class, Dist.CLIENT, Stream.concat(Stream.of("ic2"), Stream.of(mods)).toArray(String[]::new));
        Minecraft minecraft = Minecraft.getInstance();
        // The level must exist before the player built in it, and the player is then added to it.
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level);
        minecraft.level.addFreshEntity(minecraft.player);
        return minecraft;
    }

    /** A player standing in the level, ticked by its server. */
    public static ServerPlayer player(ServerLevel level) {
        // The random UUID makes each call a distinct player.
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        level.addFreshEntity(player);
        return player;
    }

    public static void tick(ServerLevel level, int ticks) {
        // Each step is one full server tick.
        for (int i = 0; i < ticks; i++) level.getServer().tickServer();
    }

    private TestHost() {
    }
}
