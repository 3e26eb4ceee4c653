// Stand-in for IC2's electric tool base (IndustrialCraft 2), which can't be had here: pays its operation cost per mined block and refuses to break blocks it can't pay for.
package ic2.core.item.tool;

import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;
import ic2.core.energy.compat.PowerConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ItemElectricTool extends Item implements IElectricItem {
    protected double operationEnergyCost;
    protected double maxCharge, transferLimit;
    protected int tier;

    public ItemElectricTool(double operationEnergyCost, double maxCharge, double transferLimit, int tier) {
        super(new Properties().stacksTo(1));
        this.operationEnergyCost = operationEnergyCost;
        this.maxCharge = maxCharge;
        this.transferLimit = transferLimit;
        this.tier = tier;
    }

    /** The EU one operation of this stack costs. */
    protected double getEnergyCost(ItemStack stack) { return operationEnergyCost; }

    @Override public boolean canProvideEnergy(ItemStack stack) { return false; }
    @Override public double getMaxCharge(ItemStack stack) { return maxCharge; }
    @Override public int getTier(ItemStack stack) { return tier; }
    @Override public double getTransferLimit(ItemStack stack) { return transferLimit; }

    @Override public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        if (state.getDestroySpeed(level, pos) != 0.0F) ElectricItem.manager.use(stack, getEnergyCost(stack), miner);
        return true;
    }

    /** Tops the tool up from worn packs, then refuses the break it can't pay for. */
    @Override public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) {
        ElectricItem.manager.chargeFromArmor(stack, player);
        return !ElectricItem.manager.canUse(stack, getEnergyCost(stack));
    }

    @Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(PowerConfig.present(Component.literal(ElectricItem.manager.getToolTip(stack))));
    }
}
