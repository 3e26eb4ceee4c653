// Stand-in for IC2's IHazmatLike (IndustrialCraft 2), which can't be had here: a suit is complete when each body slot holds a protecting piece, worn or in its Curios hazmat slot.
package ic2.api.item;

import ic2.integration.curios.CuriosIntegration;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public interface IHazmatLike {
    default boolean addsProtection(LivingEntity entity, EquipmentSlot slot, ItemStack stack) {
        return !(stack.getItem() instanceof ArmorItem armor) || armor.getEquipmentSlot() == slot;
    }

    static boolean hasCompleteHazmat(LivingEntity living) {
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            ItemStack worn = living.getItemBySlot(slot);
            boolean covered = worn.getItem() instanceof IHazmatLike hazmat && hazmat.addsProtection(living, slot, worn)
                    || !CuriosIntegration.getEquippedHazmat(living, slot).isEmpty();
            if (!covered) return false;
        }
        return true;
    }
}
