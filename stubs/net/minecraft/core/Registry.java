// Stand-in for Minecraft's Registry (Minecraft 1.21.1), which can't be had here: ids to values and back.
package net.minecraft.core;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    boolean containsKey(ResourceLocation name);
    T get(ResourceLocation name);
    ResourceLocation getKey(T value);
    Set<ResourceLocation> keySet();
    Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key);
    Stream<T> stream();

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((MappedRegistry<V>) registry).register(key.location(), value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }
}
