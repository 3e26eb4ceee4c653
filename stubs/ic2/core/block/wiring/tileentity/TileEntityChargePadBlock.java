// Stand-in for IC2's BatBox charge pad tile (IndustrialCraft 2), which can't be had here: tier-1 storage that charges the electric gear of the player on it.
package ic2.core.block.wiring.tileentity;

import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;
import ic2.integration.curios.CuriosIntegration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityChargePadBlock extends TileEntityElectricBlock {
    public TileEntityChargePadBlock(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, 1, 40_000);
    }

    /** Charges the player's worn and Curios electric items from the pad; true when one was found. */
    protected boolean getItems(Player player) {
        List<ItemStack> stacks = new ArrayList<>(player.getInventory().armor);
        CuriosIntegration.getEquippedItems(player).forEach(e -> stacks.add(e.stack()));
        boolean found = false;
        for (ItemStack stack : stacks) {
            if (!(stack.getItem() instanceof IElectricItem)) continue;
            found = true;
            energy.useEnergy(ElectricItem.manager.charge(stack, energy.getEnergy(), energy.getSourceTier(), false, false));
        }
        return found;
    }
}
