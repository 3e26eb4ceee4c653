// Stand-in for Minecraft's MinecraftServer (Minecraft 1.21.1), which can't be had here: holds levels; each tick runs block entity tickers, then posts the level tick events, ticks each player's inventory and posts the player tick events.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private int tickCount;

    public void addLevel(ServerLevel level) { levels.add(level); }
    public int getTickCount() { return tickCount; }
    public RecipeManager getRecipeManager() { throw new UnsupportedOperationException("needs the game"); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels) {
            level.advanceGameTime();
            for (BlockEntity entity : level.blockEntities()) {
                BlockState state = entity.getBlockState();
                if (entity.isRemoved() || !(state.getBlock() instanceof EntityBlock block)) continue;
                BlockEntityTicker ticker = block.getTicker(level, state, entity.getType());
                if (ticker != null) ticker.tick(level, entity.getBlockPos(), state, entity);
            }
        }
        // Only Post events fire, after all levels' block entities; the game also posts Pre and
        // fires each level's Post right after that level ticks.
        for (ServerLevel level : levels) NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        for (ServerLevel level : levels) {
            // In the game players tick inside their level's tick, before its Post event.
            for (Player player : level.players()) {
                player.tickCount++;
                Inventory inventory = player.getInventory();
                for (List<ItemStack> part : List.of(inventory.items, inventory.armor, inventory.offhand)) {
                    for (int i = 0; i < part.size(); i++) part.get(i).getItem().inventoryTick(part.get(i), level, player, i, part == inventory.items && i == inventory.selected);
                }
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            }
        }
    }
}
