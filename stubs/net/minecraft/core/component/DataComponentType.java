// Stand-in for Minecraft's DataComponentType (Minecraft 1.21.1), which can't be had here: the named kind of an item stack component.
package net.minecraft.core.component;

public interface DataComponentType<T> {
    String name();
}
