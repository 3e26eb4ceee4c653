/*
 * Before item or block tags are built, adds missing tag memberships so that entries of the same
 * resource form share conventional tags. beforeBuild first resolves the raw entries into member
 * sets through resolve. It then groups members by form from three sources: existing tags whose
 * path parses to a form, registry IDs whose path parses to a form, and configured explicit
 * mappings. Each group is added, as new raw entries, to its c: and forge: family tags and to every
 * tag already seen for that form. The config spec gates the pass and supplies exclusions; until it
 * loads, the pass runs with no configured exclusions.
 */
package ic2.core.recipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagEntry;
import net.minecraft.tags.TagLoader.EntryWithSource;
import net.minecraft.world.item.BlockItem;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Connects conventional material-name tags without changing mod tag ownership. */
public final class ResourceTagCompat {
    private static final Logger LOG = LoggerFactory.getLogger("ic2-resource-compat");
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED, INFER_NAMES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> EXCLUDED_IDS, EXCLUDED_NAMESPACES, EXCLUDED_TAGS, EXTRA_MAPPINGS;

    static {
        var b = new ModConfigSpec.Builder();
        ENABLED = b.comment("Connect matching resource tags across c:, forge: and other namespaces before recipes load.").define("enabled", true);
        INFER_NAMES = b.comment("Add missing tags for exact resource IDs such as tin_ingot, ore_tin and deepslate_tin_ore. Distinct materials and forms stay separate.").define("inferResourceNames", true);
        EXCLUDED_IDS = b.comment("Item/block IDs excluded from new automatic memberships; existing tags remain intact.")
                .defineListAllowEmpty("excludedResources", List.of(), x -> x instanceof String s && ResourceLocation.tryParse(s) != null);
        EXCLUDED_NAMESPACES = b.comment("Mod namespaces excluded from new automatic memberships.")
                .defineListAllowEmpty("excludedNamespaces", List.of(), x -> x instanceof String s && ResourceLocation.tryParse(s + ":sample") != null);
        EXCLUDED_TAGS = b.comment("Tag IDs that this feature must not add members to.")
                .defineListAllowEmpty("excludedTags", List.of(), x -> x instanceof String s && ResourceLocation.tryParse(s) != null);
        EXTRA_MAPPINGS = b.comment("Explicit item/block-to-resource-tag mappings for unusual IDs, for example example:shiny_metal=c:ingots/tin. Uses the same exclusions.")
                .defineListAllowEmpty("extraMappings", List.of(), x -> x instanceof String s && s.contains("="));
        SPEC = b.build();
    }

    /**
     * Falls back to an empty list while the spec is unloaded, so configured exclusions and
     * mappings apply only once the config has been read.
     */
    private static List<? extends String> values(ModConfigSpec.ConfigValue<List<? extends String>> v) { return SPEC.isLoaded() ? v.get() : List.of(); }
    /**
     * Filters only what gets added: two fixed ic2 IDs, listed excludedResources and IDs in listed
     * excludedNamespaces are kept out of new memberships, while their existing tags stay as they
     * are.
     */
    private static boolean allowed(ResourceLocation id) { return !Set.of("ic2:iridium_ore", "ic2:compat_dust").contains(id.toString()) && !values(EXCLUDED_IDS).contains(id.toString()) && !values(EXCLUDED_NAMESPACES).contains(id.getNamespace()); }
    /**
     * Ores and storage blocks are the only forms used for block tags and for block items in item
     * tags.
     */
    private static boolean blockForm(ResourceForms.Form f) { return f.family().equals("ores") || f.family().equals("storage_blocks"); }

    /**
     * raw is edited in place, so the changes count only if this runs before the raw entries become
     * final tags.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> void beforeBuild(String directory, Function<ResourceLocation, Optional<? extends T>> lookup, Map<ResourceLocation, List<EntryWithSource>> raw) {
        // An unloaded spec counts as enabled; only an explicit false in the loaded config skips
        // the pass.
        if (SPEC.isLoaded() && !ENABLED.get()) return;
        // Any directory other than the block and item tag folders returns without changes.
        var blocks = directory.equals("tags/block"); if (!blocks && !directory.equals("tags/item")) return;
        // tags holds the resolved members of every raw tag, used both to fill groups and to skip
        // memberships a tag already has.
        var tags = resolve(lookup, raw); DefaultedRegistry<?> r = blocks ? BuiltInRegistries.BLOCK : BuiltInRegistries.ITEM;
        // Sorted IDs give a stable insertion order; names maps each looked-up value back to its
        // ID, because each added TagEntry needs the ID.
        var ids = r.keySet().stream().sorted().toList(); var names = new HashMap<T, ResourceLocation>();
        var groups = new LinkedHashMap<ResourceForms.Form, LinkedHashSet<T>>(); var destinations = new HashMap<ResourceForms.Form, Set<ResourceLocation>>(); var inferred = new LinkedHashMap<ResourceLocation, ResourceForms.Form>();
        // Seed set; inferred IDs only join a group when their material is in this set after the
        // loops below extend it.
        var materials = new HashSet<>(List.of("tin","uranium","copper","iron","gold","lead","silver","bronze","steel","zinc","brass","nickel","aluminum","aluminium","osmium","platinum","iridium","tungsten","titanium","cobalt","electrum","invar","constantan","diamond","emerald","lapis","redstone","coal","quartz","netherite"));
        for (var id : ids) {
            lookup.apply(id).ifPresent(v -> names.put(v, id));
            // For item tags, a BlockItem is kept only if its inferred form is an ore or storage
            // block.
            var f = ResourceForms.infer(id.getPath()); if (f == null || !blocks && BuiltInRegistries.ITEM.get(id) instanceof BlockItem && !blockForm(f)) continue;
            inferred.put(id, f);
            // Only these families extend the material set from IDs, so an ID of another family
            // whose material appears nowhere else is skipped at the inference step.
            if (Set.of("ingots","nuggets","ores","raw_materials","dusts","gems").contains(f.family())) materials.add(f.material());
        }
        // The TreeMap walks tags in ID order, so groups and destinations fill in the same order on
        // every run.
        for (var tag : new TreeMap<>(tags).entrySet()) {
            var f = ResourceForms.tag(tag.getKey().getPath());
            if (f == null || (blocks && !blockForm(f))) continue;
            materials.add(f.material());
            destinations.computeIfAbsent(f, k -> new TreeSet<>()).add(tag.getKey());
            var g = groups.computeIfAbsent(f, k -> new LinkedHashSet<>());
            // Members with no registry ID in names, or rejected by allowed, are not carried into
            // the group, though they stay in their own tag.
            for (var v : tag.getValue()) if (names.containsKey(v) && allowed(names.get(v))) g.add(v);
        }
        if (!SPEC.isLoaded() || INFER_NAMES.get()) for (var e : inferred.entrySet()) {
            var f = e.getValue(); if (!allowed(e.getKey()) || blocks && !blockForm(f)) continue;
            // A raw_ prefix is dropped before the material check, so raw_tin is checked as tin.
            var m = f.material().startsWith("raw_") ? f.material().substring(4) : f.material();
            if (!materials.contains(m)) continue;
            lookup.apply(e.getKey()).ifPresent(v -> groups.computeIfAbsent(f, k -> new LinkedHashSet<>()).add(v));
        }
        for (var mapping : values(EXTRA_MAPPINGS)) {
            // For example:shiny_metal=c:ingots/tin the ID is example:shiny_metal, the tag is
            // c:ingots/tin and the form comes from the path ingots/tin; a missing or unparsable
            // tag leaves f null.
            var parts = mapping.split("=", 2); var id = ResourceLocation.tryParse(parts[0].trim()); var tag = parts.length == 2 ? ResourceLocation.tryParse(parts[1].trim()) : null; var f = tag == null ? null : ResourceForms.tag(tag.getPath());
            // The mapped tag also becomes a destination, so it receives the whole group for that
            // form, not just this ID.
            if (id == null || !r.containsKey(id) || f == null || !allowed(id) || blocks && !blockForm(f)) continue;
            destinations.computeIfAbsent(f, k -> new TreeSet<>()).add(tag);
            lookup.apply(id).ifPresent(v -> groups.computeIfAbsent(f, k -> new LinkedHashSet<>()).add(v));
        }
        int added = 0;
        for (var g : groups.entrySet()) {
            var targets = new TreeSet<ResourceLocation>(destinations.getOrDefault(g.getKey(), Set.of())); var families = g.getKey().family().equals("plates") ? List.of("plates", "sheets") : List.of(g.getKey().family());
            // For tin ingots this yields c:ingots, c:ingots/tin, forge:ingots and
            // forge:ingots/tin; iron plates yield eight tags across plates and sheets.
            for (var ns : List.of("c", "forge")) for (var family : families) for (var path : List.of(family, family + "/" + g.getKey().material())) targets.add(ResourceLocation.fromNamespaceAndPath(ns, path));
            for (var tag : targets) {
                if (values(EXCLUDED_TAGS).contains(tag.toString())) continue;
                // present comes from the resolved view taken before any additions, so a member
                // reached through a nested tag already counts as present.
                var entries = new ArrayList<EntryWithSource>(); Collection<T> present = tags.getOrDefault(tag, List.of());
                for (var v : g.getValue()) if (!present.contains(v)) { entries.add(new EntryWithSource(TagEntry.element(names.get(v)), "ic2-resource-compat")); added++; }
                // New entries go first and the tag's existing raw entries follow unchanged; a
                // target with nothing missing is left alone, and one with no raw entries is
                // created.
                if (!entries.isEmpty()) { entries.addAll(raw.getOrDefault(tag, List.of())); raw.put(tag, entries); }
            }
        }
        if (added > 0) LOG.info("Connected {} missing {} resource-tag memberships ({} resource forms)", added, blocks ? "block" : "item", groups.size());
    }

    /**
     * Follows nested tag references recursively and memoizes each finished tag in built.
     */
    private static <T> Map<ResourceLocation, Collection<T>> resolve(Function<ResourceLocation, Optional<? extends T>> lookup, Map<ResourceLocation, List<EntryWithSource>> raw) {
        class Resolver implements TagEntry.Lookup<T> {
            final Map<ResourceLocation, Collection<T>> built = new HashMap<>();
            final Set<ResourceLocation> visiting = new HashSet<>();
            @Override public T element(ResourceLocation id) { return lookup.apply(id).orElse(null); }
            @Override public Collection<T> tag(ResourceLocation id) {
                if (built.containsKey(id)) return built.get(id);
                // A reference to a tag absent from raw yields null rather than an empty list.
                if (!raw.containsKey(id)) return null;
                // cyclic tag reference: resolve as empty
                if (!visiting.add(id)) return List.of();
                var result = new LinkedHashSet<T>();
                // Entries apply in order, so a removal entry takes out members that earlier
                // entries added.
                for (var e : raw.get(id)) e.entry().build(this, e.remove() ? result::remove : result::add);
                // Each finished tag is cached as an immutable copy in first-seen order.
                visiting.remove(id); var values = List.copyOf(result); built.put(id, values); return values;
            }
        }
        var resolver = new Resolver(); for (var id : raw.keySet()) resolver.tag(id); return resolver.built;
    }
}
