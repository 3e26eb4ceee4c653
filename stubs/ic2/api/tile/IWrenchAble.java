// Stand-in for IC2's IWrenchAble (IndustrialCraft 2), which can't be had here: a block IC2's wrench can turn and remove.
package ic2.api.tile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface IWrenchAble {
    Direction getFacing(Level world, BlockPos pos);
    boolean setFacing(Level world, BlockPos pos, Direction newDirection, Player player);
    boolean wrenchCanRemove(Level world, BlockPos pos, Player player);
    List<ItemStack> getWrenchDrops(Level world, BlockPos pos, BlockState state, BlockEntity te, Player player, int fortune);
}
