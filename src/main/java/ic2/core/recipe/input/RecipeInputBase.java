/*
 * Base for recipe inputs that turns a subclass's listStacks result into an unmodifiable list with
 * each stack sized to getAmount(), cached after the first call unless cacheInputs returns false.
 */
package ic2.core.recipe.input;

import com.google.gson.JsonElement;

import ic2.api.recipe.IRecipeInput;
import ic2.core.util.StackUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

abstract public class RecipeInputBase implements IRecipeInput {
    protected RecipeInputBase() {}

    public abstract JsonElement toJson();

    protected abstract List<ItemStack> listStacks();

    /**
     * Return false when listStacks can change over time; once built, the cached list is never
     * rebuilt.
     */
    protected boolean cacheInputs() {
        return true;
    }

    @Override
    public final List<ItemStack> getInputs() {
        if (!this.cacheInputs()) {
            List<ItemStack> fresh = new ArrayList<>(this.listStacks());
            fresh.replaceAll(stack -> StackUtil.setImmutableSize(stack, this.getAmount()));
            return Collections.unmodifiableList(fresh);
        }
        if (this.inputs == null) {
            this.inputs = new ArrayList<>(this.listStacks());
            this.inputs.replaceAll(stack -> StackUtil.setImmutableSize(stack, this.getAmount()));
            this.inputs = Collections.unmodifiableList(this.inputs);
        }
        return this.inputs;
    }

    private List<ItemStack> inputs = null;

}
