// Stand-in for Minecraft's MappedRegistry (Minecraft 1.21.1), which can't be had here: an insertion-ordered map of ids and values.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) {
        // The lifecycle argument is dropped.
        this.key = key;
    }

    /** Registering the same value under its own id again changes nothing. */
    public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
        T old = byId.get(id);
        if (old != null && old != value) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        if (old == null) {
            byId.put(id, value);
            byValue.put(value, id);
            holders.put(id, new Holder.Reference<>(ResourceKey.create(key, id), value));
        }
        return holders.get(id);
    }

    /**
     * Nothing is locked here, so register still works after freeze, where the game's frozen
     * registries reject new entries.
     */
    public Registry<T> freeze() { return this; }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public boolean containsKey(ResourceLocation name) { return byId.containsKey(name); }
    @Override public T get(ResourceLocation name) { return name == null ? null : byId.get(name); }
    @Override public ResourceLocation getKey(T value) { return byValue.get(value); }
    @Override public Set<ResourceLocation> keySet() { return Set.copyOf(byId.keySet()); }
    @Override public Stream<T> stream() { return byId.values().stream(); }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }

    @Override public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> id) {
        Holder.Reference<T> holder = holders.get(id.location());
        if (holder == null) throw new IllegalStateException("Missing key in " + key.location() + ": " + id.location());
        return holder;
    }
}
