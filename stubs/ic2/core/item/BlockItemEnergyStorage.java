// Stand-in for IC2's storage-block item (IndustrialCraft 2), which can't be had here: the item of a BatBox-like block, keeping "energy" in its custom data.
package ic2.core.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public class BlockItemEnergyStorage extends BlockItem {
    public final int maxEnergy;

    public BlockItemEnergyStorage(Block block, int maxEnergy) {
        super(block, new Properties().stacksTo(1));
        this.maxEnergy = maxEnergy;
    }
}
