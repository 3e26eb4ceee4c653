// Stand-in for IC2's IRecipeInput (IndustrialCraft 2), which can't be had here: the stacks one recipe slot accepts, and how many.
package ic2.api.recipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface IRecipeInput {
    int getAmount();
    List<ItemStack> getInputs();
}
