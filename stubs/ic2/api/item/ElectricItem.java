// Stand-in for IC2's ElectricItem API holder (IndustrialCraft 2), which can't be had here: the manager and the backup managers for foreign items.
package ic2.api.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class ElectricItem {
    public static IElectricItemManager manager;
    private static final List<IBackupElectricItemManager> BACKUP_MANAGERS = new ArrayList<>();

    public static void registerBackupManager(IBackupElectricItemManager backup) {
        if (!BACKUP_MANAGERS.contains(backup)) BACKUP_MANAGERS.add(backup);
    }

    public static IBackupElectricItemManager getBackupManager(ItemStack stack) {
        return BACKUP_MANAGERS.stream().filter(m -> m.handles(stack)).findFirst().orElse(null);
    }

    private ElectricItem() {
    }
}
