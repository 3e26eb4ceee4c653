// Stand-in for Minecraft's TagEntry (Minecraft 1.21.1), which can't be had here: one entry of a tag file, an element or a tag reference.
package net.minecraft.tags;

import java.util.Collection;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

public class TagEntry {
    private final ResourceLocation id;
    private final boolean tag;

    private TagEntry(ResourceLocation id, boolean tag) {
        this.id = id;
        this.tag = tag;
    }

    public static TagEntry element(ResourceLocation id) { return new TagEntry(id, false); }
    public static TagEntry tag(ResourceLocation id) { return new TagEntry(id, true); }

    /** Hands the entry's values to the consumer; false when a required element or tag is missing. */
    public <T> boolean build(Lookup<T> lookup, Consumer<T> out) {
        if (tag) {
            Collection<T> values = lookup.tag(id);
            // Every entry is required here; a missing optional entry succeeds in Minecraft.
            if (values == null) return false;
            values.forEach(out);
            return true;
        }
        T value = lookup.element(id);
        if (value == null) return false;
        out.accept(value);
        return true;
    }

    @Override public String toString() { return (tag ? "#" : "") + id; }

    public interface Lookup<T> {
        T element(ResourceLocation id);
        Collection<T> tag(ResourceLocation id);
    }
}
