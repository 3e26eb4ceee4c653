/*
 * Boots the mod through ModLoader on a dedicated server and on a client, and checks what each boot
 * registers. On the server that is the converter blocks and items, the converter block entity
 * type, the Gravi items and the config specs; the client adds its own config and a key mapping.
 * The server test also places a converter in a fresh level to check its block entity and FE
 * capability.
 */
package ic2.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.core.block.energybridge.FeConverterEntity;
import ic2.core.block.energybridge.RfConverterConfig;
import ic2.core.block.energybridge.RfConverters;
import ic2.core.energy.compat.EnergyHudSettingsScreen;
import ic2.core.energy.compat.PowerConfig;
import ic2.core.init.IC2ClientConfig;
import ic2.core.init.IC2Config;
import ic2.core.item.gravi.GraviItems;
import ic2.core.recipe.ResourceTagCompat;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

class IC2Test {
    /**
     * Collects the spec of every config the container holds, as a set so that order is ignored.
     */
    private static Set<IConfigSpec> specs(ModContainer container) {
        return container.getConfigs().stream().map(ModConfig::getSpec).collect(Collectors.toSet());
    }

    @Test
    void serverBootRegistersConvertersGraviItemsConfigsAndCapabilities() {
        ModContainer container = ModLoader.load(IC2.class, Dist.DEDICATED_SERVER, "ic2");
        // Two directions by four tiers give eight ids such as ic2:eu_to_rf_mv; each block must
        // exist, and its item must place that very block.
        for (String direction : new String[] {"rf_to_eu_", "eu_to_rf_"}) {
            for (String tier : new String[] {"lv", "mv", "hv", "ev"}) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath("ic2", direction + tier);
                assertNotNull(BuiltInRegistries.BLOCK.get(id), id + " block");
                assertSame(BuiltInRegistries.BLOCK.get(id), ((BlockItem) BuiltInRegistries.ITEM.get(id)).getBlock(), id + " item");
            }
        }
        assertSame(RfConverters.FE_ENTITY.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("ic2", "rf_converter")));
        // Counts only entries whose registry object is the same held item, so a missing or
        // replaced registration drops the count below 16.
        assertEquals(16, Stream.concat(GraviItems.EQUIPMENT.stream(), GraviItems.COMPONENTS.stream())
                .filter(item -> BuiltInRegistries.ITEM.get(item.getId()) == item.get()).count());
        // Uses exact set equality, so an extra client spec on the server fails the test.
        assertEquals(Set.of(IC2Config.SPEC, PowerConfig.SPEC, ResourceTagCompat.SPEC, RfConverterConfig.SPEC), specs(container), "no client settings on a server");
        assertTrue(PowerConfig.SPEC.isLoaded() && ResourceTagCompat.SPEC.isLoaded() && RfConverterConfig.SPEC.isLoaded() && IC2Config.SPEC.isLoaded());

        ServerLevel level = new ServerLevel(new MinecraftServer());
        BlockPos pos = new BlockPos(0, 64, 0);
        // Uses the first of the tiered converters, placed in a level built after the boot.
        level.setBlock(pos, RfConverters.TIERED_CONVERTERS.getFirst().get().defaultBlockState(), 3);
        assertTrue(level.getBlockEntity(pos) instanceof FeConverterEntity);
        assertNotNull(level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.WEST), "FE on a converter's input face");
    }

    @Test
    void clientBootAddsTheClientSettingsAndTheirKey() {
        ModContainer container = ModLoader.load(IC2.class, Dist.CLIENT, "ic2");
        // The client boot adds the client spec to the same container and registers the HUD
        // settings key.
        assertTrue(specs(container).contains(IC2ClientConfig.SPEC) && IC2ClientConfig.SPEC.isLoaded());
        assertTrue(Minecraft.getInstance().options.keyMappings.contains(EnergyHudSettingsScreen.KEY));
    }
}
