/*
 * Turns an item or tag path into a family and material pair, such as plates and copper, or null
 * when no pair can be found. tag accepts an explicit "family/material" path whose family is one of
 * FAMILIES. infer tries tag first, then reads the last path segment and guesses the pair from a
 * prefix or suffix in FORMS. Every material must match MATERIAL.
 */
package ic2.core.recipe;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public final class ResourceForms {
    public record Form(String family, String material) {
    }

    /**
     * Lowercase letters and digits in segments joined by single underscores, so empty names and
     * leading, trailing or doubled underscores fail.
     */
    private static final Pattern MATERIAL = Pattern.compile("[a-z0-9]+(?:_[a-z0-9]+)*");
    public static final Set<String> FAMILIES = Set.of("ingots", "nuggets", "ores", "raw_materials",
            "dusts", "plates", "dense_plates", "storage_blocks", "gears", "rods", "wires",
            "casings", "gems");

    // Longer forms come before the shorter ones they end with, so they match first.
    private static final String[][] FORMS = {
            {"dense_plate", "dense_plates"}, {"raw_material", "raw_materials"},
            {"storage_block", "storage_blocks"}, {"ingot", "ingots"}, {"nugget", "nuggets"},
            {"ore", "ores"}, {"dust", "dusts"}, {"plate", "plates"}, {"sheet", "plates"},
            {"gear", "gears"}, {"rod", "rods"}, {"wire", "wires"}, {"casing", "casings"},
            {"gem", "gems"}, {"block", "storage_blocks"}, {"raw", "raw_materials"}
    };

    public static Form tag(String path) {
        int slash = path.indexOf('/');
        // A path without a slash can't name a family, so it yields null.
        if (slash < 0) return null;
        String family = path.substring(0, slash);
        // Only the first slash splits, so "ingots/copper/x" gives material "copper/x", which fails
        // MATERIAL and yields null.
        String material = path.substring(slash + 1);
        // "sheets" is folded into "plates" so both tag spellings land in one family.
        if (family.equals("sheets")) family = "plates";
        return FAMILIES.contains(family) && MATERIAL.matcher(material).matches()
                ? new Form(family, material) : null;
    }

    public static Form infer(String path) {
        Form explicit = tag(path);
        if (explicit != null) return explicit;
        // Keeps only the last segment, so "item/copper_ingot", which tag rejects because "item" is
        // no family, becomes "copper_ingot".
        path = path.substring(path.lastIndexOf('/') + 1);
        // Names of fuels, pellets and crushed, purified, small or tiny variants are left
        // unclassified so they are not read as the base form.
        if (path.contains("fuel") || path.contains("pellet") || path.startsWith("crushed_")
                || path.startsWith("purified_") || path.startsWith("small_")
                || path.startsWith("tiny_") || path.endsWith("_small_dust")
                || path.endsWith("_tiny_dust")) return null;
        if (path.startsWith("dense_") && path.endsWith("_plate")) {
            // The prefix and suffix take 6 characters each, so a length above 12 leaves a
            // non-empty material: "dense_copper_plate" (18) gives substring(6, 12), which is
            // "copper".
            return path.length() > 12 ? form("dense_plates", path.substring(6, path.length() - 6)) : null;
        }
        // The first kind that matches ends the loop, even if form() then rejects its material, and
        // for each kind the prefix is tried before the suffix.
        for (String[] kind : FORMS) {
            String singular = kind[0];
            String material = null;
            if (path.startsWith(singular + "_"))
                material = path.substring(singular.length() + 1);
            else if (path.endsWith("_" + singular))
                material = path.substring(0, path.length() - singular.length() - 1);
            if (material != null) {
                // Host-stone prefixes are removed from ores, so "deepslate_copper_ore" becomes
                // "copper"; only the first matching host is removed.
                if (kind[1].equals("ores")) {
                    for (String host
                            : List.of("deepslate_", "nether_", "end_", "blackstone_")) {
                        if (material.startsWith(host)) {
                            material
                                    = material.substring(host.length());
                            break;
                        }
                    }
                }
                return form(kind[1], material);
            }
        }
        return null;
    }

    /**
     * Shared check for the inferred paths; for example "ingot_" gives an empty material here and
     * so yields null.
     */
    private static Form form(String family, String material) {
        return MATERIAL.matcher(material).matches() ? new Form(family, material) : null;
    }
}
