// Stand-in for IC2's chainsaw (IndustrialCraft 2), which can't be had here: it also shears sheep, for its operation cost.
package ic2.core.item.tool;

import ic2.api.item.ElectricItem;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemElectricToolChainsaw extends ItemElectricTool {
    public ItemElectricToolChainsaw(double operationEnergyCost, double maxCharge, double transferLimit, int tier) {
        super(operationEnergyCost, maxCharge, transferLimit, tier);
    }

    @Override public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof Sheep sheep) || !sheep.readyForShearing() || !ElectricItem.manager.use(stack, getEnergyCost(stack), player)) return InteractionResult.PASS;
        sheep.shear();
        return InteractionResult.SUCCESS;
    }
}
