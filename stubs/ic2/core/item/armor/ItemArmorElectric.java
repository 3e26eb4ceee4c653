// Stand-in for IC2's electric armour base (IndustrialCraft 2), which can't be had here: armour with a charge, tier and transfer limit, and the charge in its tooltip.
package ic2.core.item.armor;

import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;
import ic2.core.energy.compat.PowerConfig;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class ItemArmorElectric extends ArmorItem implements IElectricItem {
    private final double maxCharge, transferLimit;
    private final int tier;

    protected ItemArmorElectric(Holder<ArmorMaterial> material, EquipmentSlot slot, Properties properties, double maxCharge, double transferLimit, int tier) {
        super(material, slot, properties);
        this.maxCharge = maxCharge;
        this.transferLimit = transferLimit;
        this.tier = tier;
    }

    /**
     * Nothing in this stub applies the ratio, unlike IC2's electric armour, which absorbs that
     * share of incoming damage and pays for it from the armour's charge.
     */
    public abstract double getDamageAbsorptionRatio();

    @Override public boolean canProvideEnergy(ItemStack stack) { return false; }
    @Override public double getMaxCharge(ItemStack stack) { return maxCharge; }
    @Override public int getTier(ItemStack stack) { return tier; }
    @Override public double getTransferLimit(ItemStack stack) { return transferLimit; }

    @Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(PowerConfig.present(Component.literal(ElectricItem.manager.getToolTip(stack))));
    }
}
