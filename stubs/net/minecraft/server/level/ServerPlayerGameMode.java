// Stand-in for Minecraft's ServerPlayerGameMode with NeoForge's hooks (Minecraft 1.21.1 / NeoForge 21.1), which can't be had here: game mode changes and the server's block-break path.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        type.updatePlayerAbilities(player.getAbilities());
        return true;
    }

    /** The break event, the held item's veto, removal, the item's mining hook, then drops made with a copy of the tool. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        ItemStack tool = player.getMainHandItem();
        if (!tool.isEmpty() && tool.getItem().onBlockStartBreak(tool, pos, player)) return false;
        BlockEntity entity = level.getBlockEntity(pos);
        boolean removed = level.removeBlock(pos, false);
        if (player.isCreative()) return removed;
        ItemStack used = tool.copy();
        if (!tool.isEmpty()) tool.getItem().mineBlock(tool, level, state, pos, player);
        if (removed) state.getBlock().playerDestroy(level, player, pos, state, entity, used);
        return true;
    }
}
