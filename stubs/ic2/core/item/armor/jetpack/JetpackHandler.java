// Stand-in for IC2's jetpack player handler (IndustrialCraft 2), which can't be had here: the worn jetpack (chest first, then an active Curios slot) thrusts while jump is held.
package ic2.core.item.armor.jetpack;

import ic2.core.IC2;
import ic2.core.util.Keyboard;
import ic2.integration.curios.CuriosIntegration;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class JetpackHandler {
    public static ItemStack getEquippedJetpack(Player player) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (chest.getItem() instanceof IJetpack) return chest;
        return CuriosIntegration.getEquippedItems(player).stream().map(CuriosIntegration.EquippedItem::stack)
                .filter(stack -> stack.getItem() instanceof IJetpack).findFirst().orElse(ItemStack.EMPTY);
    }

    public static void onPlayerTick(Player player) {
        ItemStack stack = getEquippedJetpack(player);
        if (!stack.isEmpty() && IC2.keyboard.isKeyDown(player, Keyboard.Key.jump)) JetpackLogic.useJetpack(player, false, (IJetpack) stack.getItem(), stack);
    }

    private JetpackHandler() {
    }
}
