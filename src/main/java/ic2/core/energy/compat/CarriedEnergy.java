/*
 * Reads how much energy each item a player carries holds. read turns one stack into an Entry by
 * trying IC2 electric items first, then IC2 block storage items that keep energy in custom data,
 * then the Forge Energy item capability; anything else, or an item without a usable capacity,
 * gives null. scan visits the player's slots in a fixed order, keeps the non-null entries and
 * totals stored and capacity into an immutable Snapshot. Nothing is kept between calls.
 */
package ic2.core.energy.compat;

import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;
import ic2.core.item.BlockItemEnergyStorage;
import ic2.integration.curios.CuriosIntegration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class CarriedEnergy
{
    private CarriedEnergy() {}

    /**
     * One readable item: a copy of its stack, a location key that EnergyHud turns into a
     * translation key, a detail such as an armor slot name or a 1-based slot number, and its
     * clamped charge and capacity.
     */
    public record Entry(ItemStack stack, String location, String detail, double stored, double capacity)
    {
        /**
         * For entries made by read this lies in 0..1; for example, 7500 of 30000 gives 0.25. A
         * zero capacity can only come from an Entry built directly, and then gives NaN or
         * infinity.
         */
        public double fraction()
        {
            return this.stored / this.capacity;
        }
    }

    public record Snapshot(List<Entry> entries, double stored, double capacity) {}

    public static Entry read(ItemStack source, String location, String detail)
    {
        // Empty stacks and stacks of more than one item give no entry.
        if (source.isEmpty() || source.getCount() != 1)
            return null;

        // Works on a copy, so the Entry does not change when the live stack changes later.
        ItemStack stack = source.copy();

        double stored;
        double capacity;

        if (stack.getItem() instanceof IElectricItem electricItem)
        {
            capacity = electricItem.getMaxCharge(stack);
            stored = ElectricItem.manager.getCharge(stack);
        }
        else if (stack.getItem() instanceof BlockItemEnergyStorage storageItem)
        {
            // Block storage items keep their charge under the "energy" key of custom data; a
            // missing key reads as 0.
            CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            capacity = storageItem.maxEnergy;
            stored = tag.getDouble("energy");
        }
        else
        {
            IEnergyStorage storage = stack.getCapability(Capabilities.EnergyStorage.ITEM);
            if (storage == null)
                return null;

            capacity = storage.getMaxEnergyStored();
            stored = storage.getEnergyStored();
        }

        // Zero, negative, NaN or infinite capacities would make fraction meaningless, so such
        // items are dropped.
        if (!Double.isFinite(capacity) || capacity <= 0)
            return null;

        // Forces stored into [0, capacity]; a NaN or infinite charge counts as empty, and 12000 of
        // 10000 becomes 10000.
        stored = Double.isFinite(stored) ? Math.clamp(stored, 0.0, capacity) : 0.0;
        return new Entry(stack, location, detail, stored, capacity);
    }

    private static void add(List<Entry> entries, ItemStack stack, String location, String detail)
    {
        Entry entry = read(stack, location, detail);
        if (entry != null)
            entries.add(entry);
    }

    /**
     * Entries come in this order: main hand, offhand, armor from head to feet, Curios slots, then
     * inventory indices if requested. Indices 0 to 8 are labelled hotbar and later ones inventory,
     * with the 1-based number as detail; index 12 gives inventory with detail 13.
     */
    public static Snapshot scan(Player player, boolean includeInventory)
    {
        ArrayList<Entry> entries = new ArrayList<>();

        add(entries, player.getMainHandItem(), "hand", "");
        add(entries, player.getOffhandItem(), "offhand", "");

        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET))
            add(entries, player.getItemBySlot(slot), "armor", slot.getName());

        for (CuriosIntegration.EquippedItem item : CuriosIntegration.getEquippedItems(player))
            add(entries, item.stack(), "curios", item.slot());

        // The selected hotbar slot is already covered by the main hand.
        if (includeInventory)
            for (int index = 0; index < player.getInventory().items.size(); ++index)
                if (index != player.getInventory().selected)
                    add(
                        entries,
                        player.getInventory().items.get(index),
                        index < 9 ? "hotbar" : "inventory",
                        Integer.toString(index + 1)
                    );

        // The totals sum every kept entry, so an empty scan gives 0 / 0.
        return new Snapshot(
            List.copyOf(entries),
            entries.stream().mapToDouble(Entry::stored).sum(),
            entries.stream().mapToDouble(Entry::capacity).sum()
        );
    }
}
