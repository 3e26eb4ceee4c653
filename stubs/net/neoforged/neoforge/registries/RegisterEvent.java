// Stand-in for NeoForge's RegisterEvent (NeoForge 21.1), which can't be had here: posted once per registry; entries go into BuiltInRegistries.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    @SuppressWarnings("unchecked")
    public <T> T register(ResourceKey<? extends Registry<T>> key, ResourceLocation id, Supplier<T> value) {
        // Writes to the given registry whatever this event's own key is; NeoForge ignores calls
        // for other registries.
        MappedRegistry<T> registry = (MappedRegistry<T>) BuiltInRegistries.REGISTRY.get(key.location());
        T existing = registry.get(id);
        return existing != null ? existing : registry.register(id, value.get()).value();
    }
}
