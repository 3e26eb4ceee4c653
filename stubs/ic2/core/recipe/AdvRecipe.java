// Stand-in for IC2's shaped crafting recipe (IndustrialCraft 2), which can't be had here: its grid layout; matching and crafting it need the game's recipes.
package ic2.core.recipe;

import ic2.api.recipe.IRecipeInput;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class AdvRecipe implements CraftingRecipe {
    public IRecipeInput[] input;
    public int inputWidth, inputHeight;
    public int[] masks;

    @Override public boolean matches(CraftingInput input, Level level) { throw new UnsupportedOperationException("needs the game"); }
    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { throw new UnsupportedOperationException("needs the game"); }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { throw new UnsupportedOperationException("needs the game"); }
    @Override public NonNullList<Ingredient> getIngredients() { throw new UnsupportedOperationException("needs the game"); }
}
