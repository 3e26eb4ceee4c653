/*
 * Checks RecipeDiscovery's scoped warning reports: nested scopes share one root, identical
 * warnings are logged once, at most twenty are emitted per pass, and closing the root writes a
 * summary line. Before each test IC2.log is swapped for a logger that records every warn call as
 * the category followed by the formatted message. The original logger is put back after each test.
 */
package ic2.core.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.TestHost;
import ic2.core.IC2;
import ic2.core.ref.Ic2Items;
import ic2.core.util.Log;
import ic2.core.util.LogCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RecipeDiscoveryTest {
    private final List<String> lines = new ArrayList<>();
    private Log saved;

    @BeforeEach
    void recordLog() {
        TestHost.server();
        saved = IC2.log;
        // Only warn is overridden, so every other Log method keeps its inherited behaviour.
        IC2.log = new Log() {
            @Override public void warn(LogCategory category, String format, Object... args) {
                lines.add(category + " " + String.format(format, args));
            }
        };
    }

    @AfterEach
    void restoreLog() {
        IC2.log = saved;
    }

    @Test
    void nestedScopesShareTheRootAndEachWarningIsLoggedOnce() {
        // The root is opened outside try-with-resources so the test can check that it is still
        // active after the nested scope closes.
        RecipeDiscovery root = RecipeDiscovery.open();
        try (RecipeDiscovery nested = RecipeDiscovery.open()) {
            nested.setRecipe(ResourceLocation.fromNamespaceAndPath("ic2", "batbox"));
            // The same candidate is skipped twice with the same cause, and it must appear as one
            // line.
            for (int i = 0; i < 2; i++) nested.skipCandidate(new ItemStack(Ic2Items.RE_BATTERY), "fill", new IllegalStateException("no fluid"));
            nested.skipRecipe("assemble", "no output");
        }
        assertTrue(RecipeDiscovery.isActive(), "closing a nested scope leaves the root open");
        root.close();
        assertFalse(RecipeDiscovery.isActive());
        // Two distinct warnings are expected, followed by the summary that closing the root writes
        // with the skip and emission counts.
        assertEquals(List.of(
                "Uu UU indexing skipped fluid-container candidate ic2:re_battery for recipe ic2:batbox during fill: java.lang.IllegalStateException: no fluid. Indexing will continue.",
                "Uu UU indexing skipped recipe ic2:batbox during assemble: no output. Indexing will continue.",
                "Uu UU indexing inspection finished: skipped 1 distinct fluid-container candidates and 1 recipes; 2 distinct warnings, 2 emitted (limit 20 per pass)."), lines);
    }

    @Test
    void atMostTwentyWarningsAPassAndTheNextPassStartsAfresh() {
        try (RecipeDiscovery pass = RecipeDiscovery.open()) {
            // Twenty-five distinct reasons: twenty are emitted, plus the summary, which makes 21
            // lines.
            for (int i = 0; i < 25; i++) pass.skipRecipe("match", "reason " + i);
        }
        assertEquals(21, lines.size());
        assertTrue(lines.getLast().endsWith("25 distinct warnings, 20 emitted (limit 20 per pass)."), lines.getLast());
        // "reason 0" repeats a warning from the earlier pass but is logged again. With its
        // summary, the count goes from 21 to 23.
        try (RecipeDiscovery pass = RecipeDiscovery.open()) {
            pass.skipRecipe("match", "reason 0");
        }
        assertEquals(23, lines.size(), "a new pass warns again");
    }
}
