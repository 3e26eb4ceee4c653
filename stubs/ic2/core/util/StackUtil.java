// Stand-in for IC2's StackUtil (IndustrialCraft 2), which can't be had here: an item stack's custom-data tag, live or stored as a copy.
package ic2.core.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class StackUtil {
    /** The stack's live custom-data tag, made if absent. */
    public static CompoundTag getOrCreateNbtData(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            data = CustomData.of(new CompoundTag());
            stack.set(DataComponents.CUSTOM_DATA, data);
        }
        return data.getUnsafe();
    }

    /** The stack's live custom-data tag, or null. */
    public static CompoundTag getTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? null : data.getUnsafe();
    }

    public static void setTag(ItemStack stack, CompoundTag tag) {
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static ItemStack setImmutableSize(ItemStack stack, int size) {
        return stack.getCount() == size ? stack : stack.copyWithCount(size);
    }

    private StackUtil() {
    }
}
