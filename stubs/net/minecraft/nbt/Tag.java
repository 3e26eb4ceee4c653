// Stand-in for Minecraft's NBT Tag (Minecraft 1.21.1), which can't be had here: a saved value.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
