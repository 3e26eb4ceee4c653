// Stand-in for IC2's RecipeInputItemStack (IndustrialCraft 2), which can't be had here: a recipe input of one item stack, asked for in the amount given.
package ic2.core.recipe.input;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public class RecipeInputItemStack extends RecipeInputBase {
    private final ItemStack input;
    private final int amount;

    public RecipeInputItemStack(ItemStack input, int amount) {
        this.input = input.copy();
        this.amount = amount;
    }

    @Override public int getAmount() { return amount; }
    @Override protected List<ItemStack> listStacks() { return List.of(input); }

    @Override public JsonElement toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("item", BuiltInRegistries.ITEM.getKey(input.getItem()).toString());
        json.addProperty("amount", amount);
        return json;
    }
}
