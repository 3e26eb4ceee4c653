package ic2.core.item.gravi;

import net.minecraft.world.item.ItemStack;

/** Gravi Suite gear worn on the back or chest: packs, jetpacks and chestplates. */
public interface GraviFlight {
    boolean canProvideEnergy(ItemStack stack);

    /** Jetpack thrusters, switched by the Gravi key and shown in the energy HUD. */
    default boolean hasThrusters() {
        return true;
    }
}
