// Stand-in for Minecraft's DataComponents (Minecraft 1.21.1), which can't be had here: the two components this slice reads and writes.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = () -> "minecraft:custom_data";
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = () -> "minecraft:enchantments";

    private DataComponents() {
    }
}
