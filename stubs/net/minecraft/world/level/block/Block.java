// Stand-in for Minecraft's Block (Minecraft 1.21.1), which can't be had here: a block type with its states, item and drops (the items its loot table's entries name, in one roll).
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create();
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { this.defaultState = state; }
    public final BlockState defaultBlockState() { return defaultState; }
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }
    @Override public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
    }

    /** What breaking the block with the tool drops: the items its loot table in the mod's data names, none without one, unless a block says otherwise. */
    public List<ItemStack> getDrops(BlockState state, ItemStack tool) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        InputStream table = id == null ? null : Block.class.getResourceAsStream("/data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
        if (table == null) return List.of();
        try (Reader reader = new InputStreamReader(table, StandardCharsets.UTF_8)) {
            List<ItemStack> drops = new ArrayList<>();
            for (JsonElement pool : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("pools")) {
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    drops.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.getAsJsonObject().get("name").getAsString()))));
                }
            }
            return drops;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity entity, ItemStack tool) {
        for (ItemStack drop : state.getBlock().getDrops(state, tool)) popResource(level, pos, drop);
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // The item lands at the exact centre of the block here, unlike the game, which adds a
        // random offset and honours the block-drops game rule.
        if (!stack.isEmpty() && !level.isClientSide) level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity entity, ItemStack tool) {
        // Only the drops happen here; the game also counts the block in the player's statistics
        // and adds hunger exhaustion.
        dropResources(state, level, pos, entity, tool);
    }

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? "?" : id) + "}";
    }
}
