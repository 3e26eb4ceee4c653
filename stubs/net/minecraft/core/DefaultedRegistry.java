// Stand-in for Minecraft's DefaultedRegistry (Minecraft 1.21.1), which can't be had here: the type of the built-in item and block registries.
package net.minecraft.core;

/**
 * Declares no default entry, unlike Minecraft's, where an unknown id gives the default value.
 */
public interface DefaultedRegistry<T> extends Registry<T> {
}
