// Stand-in for Minecraft's Enchantments (Minecraft 1.21.1), which can't be had here: the keys of the enchantments this slice uses, and their registry.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Lifecycle;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    /** The enchantment registry a level's registry access holds (in the game it comes from data). */
    public static final MappedRegistry<Enchantment> REGISTRY = new MappedRegistry<>(Registries.ENCHANTMENT, Lifecycle.stable());

    static {
        REGISTRY.register(SILK_TOUCH.location(), new Enchantment("silk_touch"));
        REGISTRY.register(FORTUNE.location(), new Enchantment("fortune"));
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    private Enchantments() {
    }
}
