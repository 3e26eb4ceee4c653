package ic2.core.recipe;

import ic2.core.IC2;
import ic2.core.util.LogCategory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

/**
 * Thread-local scope that collects skipped recipes and container candidates during UU indexing.
 * Nested open() calls share the outermost scope's state. Only the outermost close logs the summary
 * and clears the thread.
 */
public final class RecipeDiscovery implements AutoCloseable {
    private static final ThreadLocal<RecipeDiscovery> CURRENT = new ThreadLocal<>();
    private static final int MAX_WARNINGS = 20;

    private final RecipeDiscovery parent;
    private final Set<String> candidates = new HashSet<>();
    private final Set<String> recipes = new HashSet<>();
    private final Set<String> warnings = new HashSet<>();
    private ResourceLocation recipe;
    private int emittedWarnings;
    private List<ItemStack> emptyContainers;
    private final Map<Fluid, List<ItemStack>> filledContainers = new HashMap<>();

    private RecipeDiscovery(RecipeDiscovery parent) {
        this.parent = parent;
    }

    public static boolean isActive() {
        return CURRENT.get() != null;
    }

    public static RecipeDiscovery open() {
        // Only a root scope is ever stored in CURRENT. A nested scope's parent is therefore always
        // the root, and closing it leaves CURRENT alone.
        RecipeDiscovery scope = new RecipeDiscovery(CURRENT.get());
        if (scope.parent == null) {
            CURRENT.set(scope);
        }
        return scope;
    }

    private RecipeDiscovery root() {
        return parent == null ? this : parent.root();
    }

    public void setRecipe(ResourceLocation recipe) {
        root().recipe = recipe;
    }

    public List<ItemStack> getEmptyContainers() {
        return root().emptyContainers;
    }

    public void setEmptyContainers(List<ItemStack> containers) {
        root().emptyContainers = containers;
    }

    public Map<Fluid, List<ItemStack>> filledContainers() {
        return root().filledContainers;
    }

    public void skipCandidate(ItemStack stack, String operation, RuntimeException failure) {
        RecipeDiscovery state = root();
        String item = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        state.candidates.add(item);
        // The key holds the item, the operation and the failure, so each distinct combination
        // warns at most once.
        state.warn("candidate|" + item + "|" + operation + "|" + describe(failure),
                "UU indexing skipped fluid-container candidate " + item
                        + " for recipe " + state.recipeName() + " during " + operation
                        + ": " + describe(failure) + ". Indexing will continue.");
    }

    public void skipRecipe(String operation, RuntimeException failure) {
        skipRecipe(operation, describe(failure));
    }

    public void skipRecipe(String operation, String reason) {
        RecipeDiscovery state = root();
        // Recipes are counted once per name. With no recipe set, every skip collapses into the
        // single "<unavailable>" entry.
        state.recipes.add(state.recipeName());
        state.warn("recipe|" + state.recipeName() + "|" + operation + "|" + reason,
                "UU indexing skipped recipe " + state.recipeName() + " during "
                        + operation + ": " + reason + ". Indexing will continue.");
    }

    private String recipeName() {
        return recipe == null ? "<unavailable>" : recipe.toString();
    }

    private static String describe(RuntimeException failure) {
        // A null message becomes the text "null". Line breaks are flattened so a warning stays on
        // one log line, and messages over 300 characters are cut and end in "...".
        String message = String.valueOf(failure.getMessage()).replace('\n', ' ').replace('\r', ' ');
        if (message.length() > 300) {
            message = message.substring(0, 300) + "...";
        }
        return failure.getClass().getName() + ": " + message;
    }

    private void warn(String key, String message) {
        // Repeated keys never log. After 20 emitted warnings, new keys are still recorded for the
        // summary but not logged.
        if (warnings.add(key) && emittedWarnings < MAX_WARNINGS) {
            IC2.log.warn(LogCategory.Uu, "%s", message);
            emittedWarnings++;
        }
    }

    public int skippedCandidates() {
        return root().candidates.size();
    }

    public int skippedRecipes() {
        return root().recipes.size();
    }

    public int emittedWarnings() {
        return root().emittedWarnings;
    }

    @Override
    public void close() {
        // Nested scopes own no state, so closing one does nothing.
        if (parent != null) {
            return;
        }
        try {
            // The summary is logged only if something was skipped.
            if (!candidates.isEmpty() || !recipes.isEmpty()) {
                IC2.log.warn(LogCategory.Uu, "UU indexing inspection finished: skipped %d distinct fluid-container candidates and %d recipes; %d distinct warnings, %d emitted (limit %d per pass).",
                        candidates.size(), recipes.size(), warnings.size(),
                        emittedWarnings, MAX_WARNINGS);
            }
        } finally {
            // In finally so the thread is cleared even if logging throws, and the next open() here
            // starts a fresh root.
            CURRENT.remove();
        }
    }
}
