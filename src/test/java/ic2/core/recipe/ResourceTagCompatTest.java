/*
 * Checks ResourceTagCompat.beforeBuild, which rewrites raw item and block tags before they are
 * built. It joins one material's tags across the c, forge and mod namespaces and adds registry ids
 * it can infer a form from. It also applies the exclusion, switch and extra-mapping settings. A
 * static block registers test items and blocks before any test runs, and the build helper turns
 * short "tag=entry" strings into the raw map, runs the hook and reads the result back.
 */
package ic2.core.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ic2.TestHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagEntry;
import net.minecraft.tags.TagLoader.EntryWithSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResourceTagCompatTest {
    static {
        // Plain items under other namespaces, plus ic2 and minecraft ids, to test inference and
        // the exclusions.
        for (String id : List.of("othermod:tin_ingot", "mymod:tin_ingot", "thirdmod:tin_ingot", "othermod:shiny_metal", "ic2:iridium_ore", "ic2:compat_dust", "minecraft:fishing_rod")) {
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse(id), new Item(new Item.Properties()));
        }
        // Each of these is registered as a block and as a block item, so it exists in both
        // registries.
        for (String id : List.of("othermod:deepslate_tin_ore", "othermod:tin_plate", "othermod:marble_block")) {
            Block block = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse(id), new Block(BlockBehaviour.Properties.of()));
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse(id), new BlockItem(block, new Item.Properties()));
        }
    }

    /**
     * The single-item set that most assertions expect when only the othermod ingot remains.
     */
    private static final Set<String> OTHER = Set.of("othermod:tin_ingot");

    @BeforeEach
    void boot() {
        TestHost.server();
    }

    /** Calls beforeBuild as the TagLoader mixin does, on raw tags given as "tag=entry" ("#tag" for a reference); returns each tag's entries. */
    private static Map<String, Set<String>> build(String directory, String... entries) {
        // beforeBuild changes this map in place, which is why the same map is read back after the
        // call.
        Map<ResourceLocation, List<EntryWithSource>> raw = new HashMap<>();
        for (String e : entries) {
            String[] p = e.split("=");
            // The text left of "=" is the tag id and the text right of it is the entry. A leading
            // "#" turns the entry into a tag reference.
            TagEntry entry = p[1].startsWith("#") ? TagEntry.tag(ResourceLocation.parse(p[1].substring(1))) : TagEntry.element(ResourceLocation.parse(p[1]));
            raw.computeIfAbsent(ResourceLocation.parse(p[0]), k -> new ArrayList<>()).add(new EntryWithSource(entry, "test"));
        }
        // Only "tags/block" looks ids up in the block registry. Every other directory, fluids
        // included, uses the item registry.
        DefaultedRegistry<?> registry = directory.equals("tags/block") ? BuiltInRegistries.BLOCK : BuiltInRegistries.ITEM;
        ResourceTagCompat.beforeBuild(directory, id -> Optional.ofNullable(registry.get(id)), raw);
        // The result is sorted by tag id, so whole-map comparisons are stable.
        Map<String, Set<String>> out = new TreeMap<>();
        raw.forEach((tag, list) -> out.put(tag.toString(), list.stream().map(x -> x.entry().toString()).collect(Collectors.toSet())));
        return out;
    }

    @Test
    void joinsTinAcrossNamespacesAndInfersResourceIds() {
        // The two raw tags list different ingots. Every joined tag must also hold
        // thirdmod:tin_ingot, which no raw tag lists and which is added from its id.
        Map<String, Set<String>> items = build("tags/item", "c:ingots/tin=othermod:tin_ingot", "mymod:ingots/tin=mymod:tin_ingot");
        for (String tag : List.of("c:ingots", "c:ingots/tin", "forge:ingots/tin", "mymod:ingots/tin")) {
            assertEquals(Set.of("othermod:tin_ingot", "mymod:tin_ingot", "thirdmod:tin_ingot"), items.get(tag), tag);
        }
        // The ores tag is filled from the deepslate ore's block item alone.
        assertEquals(Set.of("othermod:deepslate_tin_ore"), items.get("forge:ores/tin"));
        assertFalse(items.containsKey("c:plates/tin"), "a block item takes only ore and storage-block forms");
        assertFalse(items.containsKey("c:rods/fishing"), "a form word ends the name of no known material");
        // Besides the raw plate tag, only ore tags are added. othermod:marble_block gets no
        // storage-block tag.
        assertEquals(Set.of("c:plates/tin", "c:ores", "c:ores/tin", "forge:ores", "forge:ores/tin"), build("tags/block", "c:plates/tin=othermod:tin_plate").keySet(),
                "blocks take only ore forms and storage blocks of known materials");
    }

    @Test
    void excludedIdsNamespacesAndTagsAndIc2ResourcesAreLeftOut() {
        ResourceTagCompat.EXCLUDED_IDS.set(List.of("mymod:tin_ingot"));
        ResourceTagCompat.EXCLUDED_NAMESPACES.set(List.of("thirdmod"));
        ResourceTagCompat.EXCLUDED_TAGS.set(List.of("forge:ingots/tin"));
        // mymod is excluded by id, thirdmod by namespace, and the forge tin tag by name.
        Map<String, Set<String>> items = build("tags/item", "c:ingots/tin=othermod:tin_ingot", "thirdmod:ingots/tin=thirdmod:tin_ingot", "othermod:ingots/tin=mymod:tin_ingot");
        // Only the othermod ingot joins. thirdmod's ingot stays out even though its own tag lists
        // it.
        assertEquals(OTHER, items.get("c:ingots/tin"));
        // An exclusion keeps new members out but doesn't remove entries already in the raw tag.
        assertEquals(Set.of("othermod:tin_ingot", "mymod:tin_ingot"), items.get("othermod:ingots/tin"), "existing members stay");
        assertFalse(items.containsKey("forge:ingots/tin"));
        assertFalse(items.containsKey("c:ores/iridium") || items.containsKey("c:dusts/compat"), "ic2:iridium_ore and ic2:compat_dust");
    }

    @Test
    void switchesTurnTheJoinOrTheInferenceOffAndExtraMappingsApply() {
        // With the hook disabled, the output equals the input exactly.
        ResourceTagCompat.ENABLED.set(false);
        assertEquals(Map.of("c:ingots/tin", OTHER), build("tags/item", "c:ingots/tin=othermod:tin_ingot"));
        ResourceTagCompat.ENABLED.set(true);
        // A directory other than item or block tags is left untouched.
        assertEquals(Map.of("c:ingots/tin", OTHER), build("tags/fluid", "c:ingots/tin=othermod:tin_ingot"));
        ResourceTagCompat.INFER_NAMES.set(false);
        // Extra mappings take the form "item=tag". Here shiny_metal goes into a sheets tag, which
        // then joins the plates tags.
        ResourceTagCompat.EXTRA_MAPPINGS.set(List.of("othermod:shiny_metal=othermod:sheets/tin"));
        Map<String, Set<String>> items = build("tags/item", "c:ingots/tin=othermod:tin_ingot");
        // With inference off, the ingot tags are still joined, but no ore tag is created from ids.
        assertEquals(OTHER, items.get("c:ingots/tin"));
        assertEquals(OTHER, items.get("forge:ingots/tin"));
        assertFalse(items.containsKey("c:ores/tin"));
        for (String tag : List.of("othermod:sheets/tin", "c:plates/tin", "forge:sheets/tin")) {
            assertEquals(Set.of("othermod:shiny_metal"), items.get(tag), tag);
        }
    }

    @Test
    void nestedAndCyclicReferencesResolve() {
        ResourceTagCompat.INFER_NAMES.set(false);
        // c and forge ingot tags refer to each other, and forge also pulls in a third tag.
        // Resolution must end and collect both ingots into the c:ingots parent.
        Map<String, Set<String>> items = build("tags/item", "c:ingots/tin=othermod:tin_ingot", "c:ingots/tin=#forge:ingots/tin",
                "forge:ingots/tin=#c:ingots/tin", "forge:ingots/tin=#othermod:tin_things", "othermod:tin_things=mymod:tin_ingot");
        assertEquals(Set.of("othermod:tin_ingot", "mymod:tin_ingot"), items.get("c:ingots"));
    }
}
