// Stand-in for Minecraft's RecipeInput (Minecraft 1.21.1), which can't be had here.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
