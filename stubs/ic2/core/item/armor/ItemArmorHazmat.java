// Stand-in for IC2's hazmat suit (IndustrialCraft 2), which can't be had here: a complete suit blocks radiation and electricity damage.
package ic2.core.item.armor;

import ic2.api.item.IHazmatLike;
import ic2.core.Ic2DamageSource;
import ic2.core.ref.Ic2ArmorMaterials;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class ItemArmorHazmat extends ArmorItem implements IHazmatLike {
    public ItemArmorHazmat(EquipmentSlot slot) {
        super(Ic2ArmorMaterials.HAZMAT.holder(), slot, new Properties());
    }

    public static boolean hasCompleteHazmat(LivingEntity living) { return IHazmatLike.hasCompleteHazmat(living); }

    public static boolean hazmatAbsorbs(DamageSource source) {
        return source.is(Ic2DamageSource.RADIATION) || source.is(Ic2DamageSource.ELECTRICITY);
    }

    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (hazmatAbsorbs(event.getSource()) && hasCompleteHazmat(event.getEntity())) event.setCanceled(true);
    }
}
