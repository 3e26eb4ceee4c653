// Stand-in for IC2's jetpack interface (IndustrialCraft 2), which can't be had here: a jetpack that pays for its thrust.
package ic2.core.item.armor.jetpack;

import net.minecraft.world.item.ItemStack;

public interface IJetpack {
    /** Pays for one thrust tick (amount 2) or hover tick (amount 1); false when the pack is empty. */
    boolean drainEnergy(ItemStack pack, int amount);
    boolean isJetpackActive(ItemStack pack);
}
