// Stand-in for Minecraft's HolderLookup (Minecraft 1.21.1), which can't be had here: the registries handed to saving and loading.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
