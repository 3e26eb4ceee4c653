// Stand-in for Minecraft's RegistryAccess (Minecraft 1.21.1), which can't be had here: the data-driven registries of a running game.
package net.minecraft.core;

import java.util.List;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> registryKey);

    class ImmutableRegistryAccess implements RegistryAccess {
        private final List<? extends Registry<?>> registries;

        public ImmutableRegistryAccess(List<? extends Registry<?>> registries) {
            this.registries = registries;
        }

        @SuppressWarnings("unchecked")
        @Override public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> registryKey) {
            return (Registry<E>) registries.stream().filter(r -> r.key().equals(registryKey)).findFirst()
                    .orElseThrow(() -> new IllegalStateException("Missing registry: " + registryKey));
        }
    }
}
