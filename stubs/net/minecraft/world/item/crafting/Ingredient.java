// Stand-in for Minecraft's Ingredient (Minecraft 1.21.1), which can't be had here: the stacks one recipe slot accepts.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class Ingredient {
    private final ItemStack[] items;

    public Ingredient(ItemStack... items) {
        this.items = items;
    }

    public ItemStack[] getItems() { return items; }
    public boolean isEmpty() { return items.length == 0; }
}
