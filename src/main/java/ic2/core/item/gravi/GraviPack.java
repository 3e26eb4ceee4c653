/*
 * Energy pack in two sizes. When ultimate it passes 60,000,000, 100,000 and 4 to the pack base;
 * otherwise it passes 3,000,000, 30,000 and 3. The jetpack flag alone decides hasThrusters, so
 * only a jetpack variant can report an active jetpack, and the same flag is handed to
 * GraviController's tooltip line.
 */
package ic2.core.item.gravi;

import ic2.core.item.armor.ItemArmorEnergypack;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Advanced and ultimate lappacks, and the advanced jetpack: packs that charge tools, the jetpack with thrusters. */
public class GraviPack extends ItemArmorEnergypack implements GraviFlight {
    private final boolean jetpack;

    public GraviPack(boolean ultimate, boolean jetpack) {
        super(ultimate ? 60_000_000 : 3_000_000, ultimate ? 100_000 : 30_000, ultimate ? 4 : 3);
        this.jetpack = jetpack;
    }

    @Override
    public boolean hasThrusters() {
        return jetpack;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        GraviController.tooltip(stack, tooltip, jetpack);
    }
}
