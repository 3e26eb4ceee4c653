/*
 * Checks how ResourceForms splits names into a family and a material. The tag form reads
 * "family/material" paths, maps the "sheets" family to "plates", and gives null when the material
 * is missing or the family is unknown. The infer form reads item ids in several word orders. It
 * gives null for ids that name sizes, processing stages, rods, pellets, a bare form word or no
 * form at all.
 */
package ic2.core.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ic2.core.recipe.ResourceForms.Form;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ResourceFormsTest {
    @Test
    void tagsAndIdsNameFamilyAndMaterial() {
        assertEquals(new Form("ingots", "tin"), ResourceForms.tag("ingots/tin"));
        assertEquals(new Form("plates", "tin"), ResourceForms.tag("sheets/tin"));
        assertNull(ResourceForms.tag("ingots"));
        assertNull(ResourceForms.tag("tools/tin"));
        // Prefix and suffix orders map to the same form. The "raw" and "block" words together give
        // storage_blocks of raw_tin.
        Map.of("tin_ingot", new Form("ingots", "tin"), "ore_tin", new Form("ores", "tin"),
                "deepslate_tin_ore", new Form("ores", "tin"), "raw_tin", new Form("raw_materials", "tin"),
                "raw_tin_block", new Form("storage_blocks", "raw_tin"), "tin_dense_plate", new Form("dense_plates", "tin"),
                "dense_tin_plate", new Form("dense_plates", "tin"), "tin_sheet", new Form("plates", "tin"))
                .forEach((id, form) -> assertEquals(form, ResourceForms.infer(id), id));
        for (String id : List.of("small_tin_dust", "tin_tiny_dust", "crushed_tin_ore", "purified_tin_ore", "uranium_fuel_rod", "uranium_pellet", "dense_plate", "stone")) {
            assertNull(ResourceForms.infer(id), id);
        }
    }
}
