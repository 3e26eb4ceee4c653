// Stand-in for Minecraft's RecipeManager (Minecraft 1.21.1), which can't be had here: recipes come from data packs, which only the game loads.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class RecipeManager {
    /**
     * Throws, where Minecraft looks up loaded recipes.
     */
    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) { throw new UnsupportedOperationException("needs the game"); }
    public Collection<RecipeHolder<?>> getRecipes() { throw new UnsupportedOperationException("needs the game"); }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        throw new UnsupportedOperationException("needs the game");
    }
}
