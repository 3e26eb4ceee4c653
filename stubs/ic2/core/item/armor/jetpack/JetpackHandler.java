// Stand-in for IC2's jetpack player handler (IndustrialCraft 2), which can't be had here: the worn jetpack (chest first, then an active Curios slot) thrusts while jump is held; a fresh jump + mode switch press toggles "hover_mode", landing without jump ends it.
package ic2.core.item.armor.jetpack;

import ic2.core.IC2;
import ic2.core.util.Keyboard;
import ic2.core.util.StackUtil;
import ic2.integration.curios.CuriosIntegration;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class JetpackHandler {
    private static final Map<Player, Boolean> COMBO_HELD = new WeakHashMap<>();

    public static ItemStack getEquippedJetpack(Player player) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (chest.getItem() instanceof IJetpack) return chest;
        return CuriosIntegration.getEquippedItems(player).stream().map(CuriosIntegration.EquippedItem::stack)
                .filter(stack -> stack.getItem() instanceof IJetpack).findFirst().orElse(ItemStack.EMPTY);
    }

    public static void onPlayerTick(Player player) {
        ItemStack stack = getEquippedJetpack(player);
        boolean jump = IC2.keyboard.isKeyDown(player, Keyboard.Key.jump), combo = jump && IC2.keyboard.isModeSwitchKeyDown(player);
        boolean held = Boolean.TRUE.equals(COMBO_HELD.put(player, combo));
        if (stack.isEmpty()) return;
        CompoundTag tag = StackUtil.getOrCreateNbtData(stack);
        boolean hover = tag.getBoolean("hover_mode");
        if (combo && !held || hover && player.onGround() && !jump) tag.putBoolean("hover_mode", hover = !hover);
        if (hover || jump) JetpackLogic.useJetpack(player, hover, (IJetpack) stack.getItem(), stack);
    }

    private JetpackHandler() {
    }
}
