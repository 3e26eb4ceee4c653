// Stand-in for Minecraft's Blocks (Minecraft 1.21.1), which can't be had here: the vanilla blocks this slice names, with their plainest drops.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F)) {
        @Override public List<ItemStack> getDrops(BlockState state, ItemStack tool) {
            return List.of(new ItemStack(silkTouch(tool) ? Items.STONE : Items.COBBLESTONE));
        }
    });
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2.0F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().strength(0.6F)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F)) {
        @Override public List<ItemStack> getDrops(BlockState state, ItemStack tool) {
            return silkTouch(tool) ? List.of(new ItemStack(Items.GLASS)) : List.of();
        }
    });
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F)));
    public static final Block DISPENSER = register("dispenser", new DirectionalBlock(Properties.of().strength(3.5F)) {});
    public static final Block CHEST = register("chest", new ChestBlock());

    public static boolean silkTouch(ItemStack tool) {
        return tool.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(Enchantments.SILK_TOUCH) > 0;
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }

    /** A chest: a block with a block entity, and nothing else of one. */
    private static final class ChestBlock extends BaseEntityBlock {
        private static BlockEntityType<BlockEntity> type;

        ChestBlock() {
            super(Properties.of().strength(2.5F));
        }

        @Override protected com.mojang.serialization.MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(p -> new ChestBlock()); }

        /**
         * Unlike the game's chest, this block entity holds no items, and its type is registered
         * only when the first chest is placed.
         */
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            if (type == null) type = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.withDefaultNamespace("chest"),
                    BlockEntityType.Builder.<BlockEntity>of((p, s) -> new BlockEntity(type, p, s) {}, CHEST).build(null));
            return type.create(pos, state);
        }
    }

    private Blocks() {
    }
}
