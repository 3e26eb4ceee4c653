// Stand-in for IC2's jetpack flight (IndustrialCraft 2), which can't be had here: an active, paid thrust tick lifts the player.
package ic2.core.item.armor.jetpack;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class JetpackLogic {
    public static boolean useJetpack(Player player, boolean hoverMode, IJetpack jetpack, ItemStack stack) {
        if (!jetpack.isJetpackActive(stack) || !jetpack.drainEnergy(stack, hoverMode ? 1 : 2)) return false;
        Vec3 motion = player.getDeltaMovement();
        player.setDeltaMovement(motion.x, hoverMode ? Math.max(motion.y, 0.0D) : Math.min(motion.y + 0.2D, 0.6D), motion.z);
        return true;
    }

    private JetpackLogic() {
    }
}
