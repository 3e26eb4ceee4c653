// Stand-in for Minecraft's RecipeType (Minecraft 1.21.1), which can't be had here: the kind of a recipe.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>() {};
}
