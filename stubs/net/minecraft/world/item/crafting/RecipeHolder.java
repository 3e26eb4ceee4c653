// Stand-in for Minecraft's RecipeHolder (Minecraft 1.21.1), which can't be had here: a recipe with its id.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
}
