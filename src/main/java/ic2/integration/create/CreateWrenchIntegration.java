package ic2.integration.create;

import ic2.api.tile.IWrenchAble;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class CreateWrenchIntegration {
    /** True when the stack is Create's wrench and the block is one IC2's wrench can turn. */
    public static boolean handles(ItemStack stack, BlockState state) {
        return "create:wrench".equals(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())))
                && state.getBlock() instanceof IWrenchAble;
    }

    private CreateWrenchIntegration() {
    }
}
