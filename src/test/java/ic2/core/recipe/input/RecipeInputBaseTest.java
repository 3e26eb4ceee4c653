/*
 * Checks that a RecipeInputItemStack's input list carries the configured stack size and rejects
 * changes. The same list instance comes back on each call. A subclass whose cacheInputs returns
 * false gets a new list per call, still sized and unmodifiable.
 */
package ic2.core.recipe.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ic2.TestHost;
import ic2.core.ref.Ic2Items;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class RecipeInputBaseTest {
    @Test
    void inputsAreSizedUnmodifiableAndCachedUnlessTheInputSaysNot() {
        TestHost.server();
        RecipeInputItemStack cached = new RecipeInputItemStack(new ItemStack(Ic2Items.RESIN), 3);
        List<ItemStack> inputs = cached.getInputs();
        assertSame(Ic2Items.RESIN, inputs.getFirst().getItem());
        assertEquals(3, inputs.getFirst().getCount());
        assertThrows(UnsupportedOperationException.class, () -> inputs.add(ItemStack.EMPTY));
        // With caching on, a second call returns the very same list.
        assertSame(inputs, cached.getInputs());

        RecipeInputItemStack fresh = new RecipeInputItemStack(new ItemStack(Ic2Items.RESIN), 2) {
            @Override protected boolean cacheInputs() { return false; }
        };
        // With cacheInputs false, each call builds a separate list.
        assertNotSame(fresh.getInputs(), fresh.getInputs());
        assertEquals(2, fresh.getInputs().getFirst().getCount());
        assertThrows(UnsupportedOperationException.class, () -> fresh.getInputs().clear());
    }
}
