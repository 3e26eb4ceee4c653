// Stand-in for NeoForge's IItemHandler (NeoForge 21.1), which can't be had here: slots of item stacks.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();
    ItemStack getStackInSlot(int slot);
    boolean isItemValid(int slot, ItemStack stack);
}
