// Stand-in for Curios's IDynamicStackHandler (Curios API 9.x for NeoForge 1.21.1), which can't be had here: the stacks of a slot type, as an item handler.
package top.theillusivec4.curios.api.type.inventory;

import net.neoforged.neoforge.items.IItemHandlerModifiable;

public interface IDynamicStackHandler extends IItemHandlerModifiable {
}
