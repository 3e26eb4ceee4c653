// Stand-in for Minecraft's CustomData component (Minecraft 1.21.1), which can't be had here: a compound tag carried by an item stack.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }
    public CompoundTag copyTag() { return tag.copy(); }
    /** The live tag, as Minecraft's deprecated getUnsafe(); IC2's StackUtil hands it out. */
    public CompoundTag getUnsafe() { return tag; }
    public CustomData copy() { return new CustomData(tag.copy()); }

    @Override public boolean equals(Object o) { return o instanceof CustomData d && d.tag.equals(tag); }
    @Override public int hashCode() { return tag.hashCode(); }
}
