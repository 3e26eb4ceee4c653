package ic2.core.item.gravi;

import ic2.api.item.ElectricItem;
import ic2.core.item.armor.jetpack.IJetpack;

import net.minecraft.world.item.ItemStack;

/** Gravi Suite gear worn on the back or chest: packs, jetpacks and chestplates, IC2's jetpacks paying 8 EU a unit of thrust. */
public interface GraviFlight extends IJetpack {
    boolean canProvideEnergy(ItemStack stack);

    /** Jetpack thrusters, switched by the Gravi key and shown in the energy HUD. */
    default boolean hasThrusters() {
        return true;
    }

    @Override
    default boolean isJetpackActive(ItemStack stack) {
        return hasThrusters() && GraviController.engineEnabled(stack, this);
    }

    @Override
    default boolean drainEnergy(ItemStack pack, int amount) {
        return ElectricItem.manager.discharge(pack, 8.0D * amount, Integer.MAX_VALUE, true, false, false) > 0.0D;
    }
}
