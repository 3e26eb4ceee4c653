// Stand-in for Minecraft's Enchantment (Minecraft 1.21.1), which can't be had here: an enchantment known by its registry key.
package net.minecraft.world.item.enchantment;

public record Enchantment(String name) {
}
