// Stand-in for IC2's electric wrench (IndustrialCraft 2), which can't be had here: a wrench paying 100 EU a use from its charge.
package ic2.core.item.tool;

import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;
import ic2.core.energy.compat.PowerConfig;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;

public class ItemToolWrenchElectric extends ItemToolWrench implements IElectricItem {
    protected double maxCharge = 12_000;
    protected double transferLimit = 250;
    protected int tier = 1;

    public ItemToolWrenchElectric(Properties properties) {
        super(properties);
    }

    /** Whether the stack can pay for that many wrench uses. */
    public boolean canTakeDamage(ItemStack stack, double amount) {
        return ElectricItem.manager.canUse(stack, 100.0D * amount);
    }

    public void consumeEnergy(ItemStack stack, double amount, Player player) {
        ElectricItem.manager.use(stack, 100.0D * amount, player);
    }

    @Override public InteractionResult useOn(UseOnContext context) {
        if (context.getPlayer() == null || !canTakeDamage(context.getItemInHand(), 1.0D)
                || wrenchBlock(context.getLevel(), context.getClickedPos(), context.getClickedFace(), context.getPlayer(), context.getPlayer().isShiftKeyDown()) == WrenchResult.Nothing) {
            return InteractionResult.PASS;
        }
        consumeEnergy(context.getItemInHand(), 1.0D, context.getPlayer());
        return InteractionResult.SUCCESS;
    }

    @Override public boolean canProvideEnergy(ItemStack stack) { return false; }
    @Override public double getMaxCharge(ItemStack stack) { return maxCharge; }
    @Override public int getTier(ItemStack stack) { return tier; }
    @Override public double getTransferLimit(ItemStack stack) { return transferLimit; }

    @Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(PowerConfig.present(Component.literal(ElectricItem.manager.getToolTip(stack))));
    }
}
