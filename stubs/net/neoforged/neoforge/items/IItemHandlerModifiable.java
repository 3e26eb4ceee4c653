// Stand-in for NeoForge's IItemHandlerModifiable (NeoForge 21.1), which can't be had here: slots of item stacks that can be set.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
