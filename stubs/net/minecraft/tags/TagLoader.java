// Stand-in for Minecraft's TagLoader with NeoForge's patch (Minecraft 1.21.1 / NeoForge 21.1), which can't be had here: the fields IC2's tag mixin reads; tags are not loaded from data here.
package net.minecraft.tags;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public class TagLoader<T> {
    private final Function<ResourceLocation, Optional<? extends T>> idToValue;
    final String directory;

    public TagLoader(Function<ResourceLocation, Optional<? extends T>> idToValue, String directory) {
        this.idToValue = idToValue;
        this.directory = directory;
    }

    public record EntryWithSource(TagEntry entry, String source, boolean remove) {
        public EntryWithSource(TagEntry entry, String source) {
            this(entry, source, false);
        }
    }
}
