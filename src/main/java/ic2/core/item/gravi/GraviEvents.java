package ic2.core.item.gravi;

import ic2.api.item.ElectricItem;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

public final class GraviEvents {
    /** A Vajra that cannot pay for the hit does not hit at all. */
    public static void onAttack(AttackEntityEvent event) {
        ItemStack stack = event.getEntity().getMainHandItem();
        if (stack.getItem() instanceof Vajra && !ElectricItem.manager.canUse(stack, Vajra.HIT_COST)) {
            event.setCanceled(true);
        }
    }

    private GraviEvents() {
    }
}
