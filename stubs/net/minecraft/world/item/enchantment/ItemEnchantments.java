// Stand-in for Minecraft's ItemEnchantments (Minecraft 1.21.1), which can't be had here: an immutable map of enchantments to levels.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    private final Map<Holder<Enchantment>, Integer> levels;

    public ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = Map.copyOf(levels);
    }

    /**
     * Looks the enchantment up by registry key and gives 0 when absent, whereas Minecraft's
     * getLevel takes a Holder.
     */
    public int getLevel(ResourceKey<Enchantment> key) {
        return levels.entrySet().stream().filter(e -> e.getKey().is(key)).mapToInt(Map.Entry::getValue).findFirst().orElse(0);
    }

    public Map<Holder<Enchantment>, Integer> entries() { return levels; }

    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> copy = new LinkedHashMap<>(levels);
        copy.put(enchantment, level);
        return new ItemEnchantments(copy);
    }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && e.levels.equals(levels); }
    @Override public int hashCode() { return levels.hashCode(); }
    @Override public String toString() { return levels.toString(); }
}
