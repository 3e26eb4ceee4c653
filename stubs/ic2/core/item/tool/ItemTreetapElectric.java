// Stand-in for IC2's electric treetap (IndustrialCraft 2), which can't be had here: taps resin from the wet side of a rubber log for its cost.
package ic2.core.item.tool;

import ic2.api.item.ElectricItem;
import ic2.core.block.misc.RubberLogBlock;
import ic2.core.ref.Ic2Items;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ItemTreetapElectric extends ItemElectricTool {
    public ItemTreetapElectric(double operationEnergyCost, double maxCharge, double transferLimit, int tier) {
        super(operationEnergyCost, maxCharge, transferLimit, tier);
    }

    @Override public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockState state = level.getBlockState(context.getClickedPos());
        if (!state.hasProperty(RubberLogBlock.stateProperty)) return InteractionResult.PASS;
        RubberLogBlock.RubberWoodState wood = state.getValue(RubberLogBlock.stateProperty);
        if (!wood.wet || wood.facing != context.getClickedFace()
                || !ElectricItem.manager.use(context.getItemInHand(), getEnergyCost(context.getItemInHand()), context.getPlayer())) {
            return InteractionResult.PASS;
        }
        level.setBlock(context.getClickedPos(), state.setValue(RubberLogBlock.stateProperty, wood.getDry()), 3);
        Block.popResource(level, context.getClickedPos().relative(context.getClickedFace()), new ItemStack(Ic2Items.RESIN));
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
