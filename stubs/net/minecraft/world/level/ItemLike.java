// Stand-in for Minecraft's ItemLike (Minecraft 1.21.1), which can't be had here: anything that stands for an item.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
