// Stand-in for Minecraft's Items (Minecraft 1.21.1), which can't be had here: the vanilla items this slice names.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item GLASS = block(Blocks.GLASS);
    /**
     * Unlike Minecraft, white wool here is a plain item, not the block item of a wool block.
     */
    public static final Item WHITE_WOOL = register("white_wool", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate",
            new ArmorItem(Holder.direct(new ArmorMaterial("diamond")), EquipmentSlot.CHEST, new Item.Properties()));

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }

    private Items() {
    }
}
