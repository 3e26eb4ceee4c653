// Stand-in for IC2's quantum suit (IndustrialCraft 2), which can't be had here: tier-4 electric armour; the charged chestplate absorbs 1.2 and puts out fire.
package ic2.core.item.armor;

import ic2.api.item.ElectricItem;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemArmorQuantumSuit extends ItemArmorElectric {
    public ItemArmorQuantumSuit(Holder<ArmorMaterial> material, EquipmentSlot slot, Properties properties) {
        super(material, slot, properties, 10_000_000, 12_000, 4);
    }

    @Override public double getDamageAbsorptionRatio() { return getEquipmentSlot() == EquipmentSlot.CHEST ? 1.2D : 1.0D; }

    /**
     * Only the chestplate acts here in this stub; in IC2 the quantum helmet, leggings and boots
     * also have their own effects.
     */
    @Override public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (getEquipmentSlot() == EquipmentSlot.CHEST && entity instanceof LivingEntity living && living.getItemBySlot(EquipmentSlot.CHEST) == stack
                && entity.isOnFire() && ElectricItem.manager.getCharge(stack) > 0.0D) {
            entity.clearFire();
        }
    }
}
