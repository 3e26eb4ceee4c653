/*
 * Quantum suit chestplate that reports 60,000,000 EU of capacity and a 100,000 EU transfer limit
 * per stack. Because it has no thrusters, its GraviFlight isJetpackActive is always false,
 * whatever the engine state. Its tooltip is the quantum suit's own, followed by GraviController's
 * line with true passed as the last argument.
 */
package ic2.core.item.gravi;

import ic2.core.item.armor.ItemArmorQuantumSuit;
import ic2.core.ref.Ic2ArmorMaterials;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Quantum chestplate with a gravitation engine that lends creative-style flight. */
public class GraviChest extends ItemArmorQuantumSuit implements GraviFlight {
    public GraviChest() {
        super(Ic2ArmorMaterials.QUANTUM_SUIT.holder(), EquipmentSlot.CHEST, new Item.Properties().stacksTo(1));
    }

    @Override
    public double getMaxCharge(ItemStack stack) {
        return 60_000_000.0D;
    }

    @Override
    public double getTransferLimit(ItemStack stack) {
        return 100_000.0D;
    }

    @Override
    public boolean hasThrusters() {
        // False makes isJetpackActive false for this chestplate without the engine ever being
        // checked.
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        GraviController.tooltip(stack, tooltip, true);
    }
}
