// Stand-in for Minecraft's ArmorMaterial (Minecraft 1.21.1), which can't be had here: an armour material, of which only the name matters here.
package net.minecraft.world.item;

public record ArmorMaterial(String name) {
}
