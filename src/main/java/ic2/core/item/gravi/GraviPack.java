package ic2.core.item.gravi;

import ic2.api.item.ElectricItem;
import ic2.core.item.armor.ItemArmorEnergypack;
import ic2.core.item.armor.jetpack.IJetpack;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Advanced and ultimate lappacks, and the advanced jetpack: packs that charge tools, the jetpack with thrusters. */
public class GraviPack extends ItemArmorEnergypack implements GraviFlight, IJetpack {
    private static final double THRUST_COST = 8.0D;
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
    public boolean isJetpackActive(ItemStack stack) {
        return jetpack && GraviController.engineEnabled(stack, this);
    }

    @Override
    public boolean drainEnergy(ItemStack pack, int amount) {
        return ElectricItem.manager.discharge(pack, THRUST_COST * amount, Integer.MAX_VALUE, true, false, false) > 0.0D;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        GraviController.tooltip(stack, tooltip, jetpack);
    }
}
