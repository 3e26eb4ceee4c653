// Stand-in for Minecraft's CraftingRecipe (Minecraft 1.21.1), which can't be had here: a recipe of the crafting grid.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
}
