// Stand-in for IC2's ElectricItemManager (IndustrialCraft 2), which can't be had here: charge in the "charge" custom data, within tier and transfer limit; foreign items go to the backup managers; worn and Curios packs charge tools.
package ic2.core.item;

import ic2.api.item.ElectricItem;
import ic2.api.item.IBackupElectricItemManager;
import ic2.api.item.IElectricItem;
import ic2.api.item.IElectricItemManager;
import ic2.core.energy.compat.PowerConfig;
import ic2.core.util.StackUtil;
import ic2.integration.curios.CuriosIntegration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ElectricItemManager implements IElectricItemManager {
    public static ItemStack getCharged(Item item, double charge) {
        ItemStack stack = new ItemStack(item);
        ElectricItem.manager.charge(stack, charge, Integer.MAX_VALUE, true, false);
        return stack;
    }

    private static IElectricItem electric(ItemStack stack) {
        return stack.getItem() instanceof IElectricItem item ? item : null;
    }

    private static void setCharge(ItemStack stack, double charge) {
        CompoundTag tag = StackUtil.getOrCreateNbtData(stack).copy();
        tag.putDouble("charge", charge);
        StackUtil.setTag(stack, tag);
    }

    @Override public double charge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean simulate) {
        IElectricItem item = electric(stack);
        if (item == null) {
            IBackupElectricItemManager backup = ElectricItem.getBackupManager(stack);
            return backup == null ? 0.0D : backup.charge(stack, amount, tier, ignoreTransferLimit, simulate);
        }
        if (!(amount > 0.0D) || stack.getCount() != 1 || item.getTier(stack) > tier) return 0.0D;
        double charge = Double.isFinite(getCharge(stack)) ? getCharge(stack) : 0.0D;
        amount = Math.min(ignoreTransferLimit ? amount : Math.min(amount, item.getTransferLimit(stack)), item.getMaxCharge(stack) - charge);
        if (amount <= 0.0D) return 0.0D;
        if (!simulate) setCharge(stack, charge + amount);
        return amount;
    }

    @Override public double discharge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean externally, boolean simulate) {
        IElectricItem item = electric(stack);
        if (item == null) {
            IBackupElectricItemManager backup = ElectricItem.getBackupManager(stack);
            return backup == null ? 0.0D : backup.discharge(stack, amount, tier, ignoreTransferLimit, externally, simulate);
        }
        if (!(amount > 0.0D) || stack.getCount() != 1 || item.getTier(stack) > tier || externally && !item.canProvideEnergy(stack)) return 0.0D;
        double charge = Double.isFinite(getCharge(stack)) ? getCharge(stack) : 0.0D;
        amount = Math.min(ignoreTransferLimit ? amount : Math.min(amount, item.getTransferLimit(stack)), charge);
        if (amount <= 0.0D) return 0.0D;
        if (!simulate) setCharge(stack, charge - amount);
        return amount;
    }

    @Override public double getCharge(ItemStack stack) {
        if (electric(stack) == null) {
            IBackupElectricItemManager backup = ElectricItem.getBackupManager(stack);
            return backup == null ? 0.0D : backup.getCharge(stack);
        }
        CompoundTag tag = StackUtil.getTag(stack);
        return tag == null ? 0.0D : tag.getDouble("charge");
    }

    @Override public double getMaxCharge(ItemStack stack) {
        IElectricItem item = electric(stack);
        IBackupElectricItemManager backup = item == null ? ElectricItem.getBackupManager(stack) : null;
        return item != null ? item.getMaxCharge(stack) : backup == null ? 0.0D : backup.getMaxCharge(stack);
    }

    @Override public boolean canUse(ItemStack stack, double amount) {
        IBackupElectricItemManager backup = electric(stack) == null ? ElectricItem.getBackupManager(stack) : null;
        return backup != null ? backup.canUse(stack, amount) : getCharge(stack) >= amount;
    }

    @Override public boolean use(ItemStack stack, double amount, LivingEntity entity) {
        IBackupElectricItemManager backup = electric(stack) == null ? ElectricItem.getBackupManager(stack) : null;
        if (backup != null) return backup.use(stack, amount, entity);
        if (entity != null) chargeFromArmor(stack, entity);
        if (!canUse(stack, amount)) return false;
        discharge(stack, amount, Integer.MAX_VALUE, true, false, false);
        return true;
    }

    /** Tops the stack up from the energy packs the entity wears, as armour or in active Curios slots; a pack's tier bars a higher-tier stack unless transfer limits only apply. */
    @Override public void chargeFromArmor(ItemStack stack, LivingEntity entity) {
        if (electric(stack) == null) return;
        List<ItemStack> sources = new ArrayList<>();
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) sources.add(entity.getItemBySlot(slot));
        sources.addAll(CuriosIntegration.getEquippedPacks(entity));
        for (ItemStack source : sources) {
            IElectricItem pack = electric(source);
            if (source == stack || pack == null || !pack.canProvideEnergy(source) || !PowerConfig.limitsOnly() && pack.getTier(source) < getTier(stack)) continue;
            double wanted = charge(stack, pack.getTransferLimit(source), Integer.MAX_VALUE, true, true);
            double taken = discharge(source, wanted, Integer.MAX_VALUE, true, true, false);
            charge(stack, taken, Integer.MAX_VALUE, true, false);
        }
    }

    @Override public String getToolTip(ItemStack stack) {
        IBackupElectricItemManager backup = electric(stack) == null ? ElectricItem.getBackupManager(stack) : null;
        return backup != null ? backup.getToolTip(stack) : (long) getCharge(stack) + "/" + (long) getMaxCharge(stack) + " EU";
    }

    @Override public int getTier(ItemStack stack) {
        IElectricItem item = electric(stack);
        IBackupElectricItemManager backup = item == null ? ElectricItem.getBackupManager(stack) : null;
        return item != null ? item.getTier(stack) : backup == null ? 0 : backup.getTier(stack);
    }
}
