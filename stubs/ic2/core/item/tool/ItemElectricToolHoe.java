// Stand-in for IC2's electric hoe (IndustrialCraft 2), which can't be had here: tills dirt under air for its cost, paid from the stack in hand.
package ic2.core.item.tool;

import ic2.api.item.ElectricItem;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class ItemElectricToolHoe extends ItemElectricTool {
    public ItemElectricToolHoe(double operationEnergyCost, double maxCharge, double transferLimit, int tier) {
        super(operationEnergyCost, maxCharge, transferLimit, tier);
    }

    @Override public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // Only plain dirt is tilled in this stub, whereas IC2's electric hoe also tills grass
        // blocks.
        if (context.getClickedFace() == Direction.DOWN || !level.getBlockState(context.getClickedPos()).is(Blocks.DIRT)
                || !level.getBlockState(context.getClickedPos().above()).isAir()
                || !ElectricItem.manager.use(context.getItemInHand(), getEnergyCost(context.getItemInHand()), context.getPlayer())) {
            return InteractionResult.PASS;
        }
        level.setBlock(context.getClickedPos(), Blocks.FARMLAND.defaultBlockState(), 11);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
