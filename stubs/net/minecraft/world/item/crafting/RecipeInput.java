// Stand-in for Minecraft's RecipeInput (Minecraft 1.21.1), which can't be had here: the input a recipe reads.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
