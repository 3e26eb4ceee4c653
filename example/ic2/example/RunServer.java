/*
 * Boots the mod under NeoForge as a dedicated server, creates one level on a fresh server, ticks
 * the server a set number of times, then prints the tick count. It finishes by listing, for
 * blocks, items and block entity types, the sorted registry ids in the ic2 namespace. main loads
 * the mod before it creates the server and level, and prints only after the ticking is done.
 */
package ic2.example;

import ic2.core.IC2;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Does NeoForge's part: boots the mod on a dedicated server with one level, runs it, and lists what the mod registered. */
public final class RunServer {
    public static void main(String[] args) {
        // The tick count comes from the first argument and is 20 when none is given; a non-numeric
        // argument makes parseInt throw before anything is loaded.
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 20;
        ModLoader.load(IC2.class, Dist.DEDICATED_SERVER, "ic2");
        MinecraftServer server = new MinecraftServer();
        new ServerLevel(server);
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
        System.out.println("Ran " + server.getTickCount() + " server ticks.");
        print("Blocks", BuiltInRegistries.BLOCK);
        print("Items", BuiltInRegistries.ITEM);
        print("Block entity types", BuiltInRegistries.BLOCK_ENTITY_TYPE);
    }

    private static void print(String title, Registry<?> registry) {
        // Keeps only ids whose namespace is ic2 and sorts them by their full text, so ic2:a comes
        // before ic2:b; when the mod registered nothing of a kind, only the header with (0) is
        // printed.
        var ids = registry.keySet().stream().filter(id -> id.getNamespace().equals("ic2")).sorted(java.util.Comparator.comparing(ResourceLocation::toString)).toList();
        System.out.println(title + " registered by ic2 (" + ids.size() + "):");
        ids.forEach(id -> System.out.println("  " + id));
    }

    private RunServer() {
    }
}
