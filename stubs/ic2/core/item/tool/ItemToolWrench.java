// Stand-in for IC2's wrench (IndustrialCraft 2), which can't be had here: turns wrenchable and facing blocks to the clicked face, or removes wrenchable ones with their drops (also when broken with it).
package ic2.core.item.tool;

import ic2.api.tile.IWrenchAble;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class ItemToolWrench extends Item {
    public enum WrenchResult {
        Rotated, Removed, Nothing
    }

    public ItemToolWrench(Properties properties) {
        super(properties);
    }

    /** Whether the block may be broken with this wrench held: a wrenchable one is removed by the wrench instead, if the wrench can pay. */
    public boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        ItemStack stack = player.getMainHandItem();
        if (state.getBlock() instanceof IWrenchAble && canTakeDamage(stack, 1.0D) && tryRemoveWithWrench(level, player, pos, state)) consumeEnergy(stack, 1.0D, player);
        return !(state.getBlock() instanceof IWrenchAble);
    }

    public boolean canTakeDamage(ItemStack stack, double amount) { return true; }
    /**
     * Does nothing in this stub, so the wrench never wears down, whereas IC2's own wrench takes
     * damage as it is used.
     */
    public void consumeEnergy(ItemStack stack, double amount, Player player) {}

    @Override public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) {
        return !beforeBlockBreak(player.level(), player, pos, player.level().getBlockState(pos), player.level().getBlockEntity(pos));
    }

    public static WrenchResult wrenchBlock(Level level, BlockPos pos, Direction side, Player player, boolean remove) {
        BlockState state = level.getBlockState(pos);
        Direction facing = player.isShiftKeyDown() ? side.getOpposite() : side;
        if (state.getBlock() instanceof IWrenchAble wrenchable) {
            if (!remove) {
                return facing != wrenchable.getFacing(level, pos) && wrenchable.setFacing(level, pos, facing, player) ? WrenchResult.Rotated : WrenchResult.Nothing;
            }
            if (!wrenchable.wrenchCanRemove(level, pos, player)) return WrenchResult.Nothing;
            var drops = wrenchable.getWrenchDrops(level, pos, state, level.getBlockEntity(pos), player, 0);
            level.removeBlock(pos, false);
            drops.forEach(drop -> Block.popResource(level, pos, drop));
            return WrenchResult.Removed;
        }
        if (remove || !state.hasProperty(BlockStateProperties.FACING) || state.getValue(BlockStateProperties.FACING) == facing) return WrenchResult.Nothing;
        level.setBlock(pos, state.setValue(BlockStateProperties.FACING, facing), 3);
        return WrenchResult.Rotated;
    }

    public static InteractionResult trySetFacingFromHit(UseOnContext context, Player player) {
        return wrenchBlock(context.getLevel(), context.getClickedPos(), context.getClickedFace(), player, false) == WrenchResult.Rotated
                ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    public static boolean tryRemoveWithWrench(Level level, Player player, BlockPos pos, BlockState state) {
        return wrenchBlock(level, pos, Direction.UP, player, true) == WrenchResult.Removed;
    }
}
