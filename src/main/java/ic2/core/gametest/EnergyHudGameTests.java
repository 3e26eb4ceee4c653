/*
 * Game tests for CarriedEnergy, which reads the energy of single item stacks and scans a player's
 * carried items into an ordered snapshot of located entries with a stored total. scan(player,
 * true) covers held, equipped, hotbar and main-inventory items, while false keeps only held and
 * equipped ones. read returns null for stacks it will not show. Several tests copy a stack first
 * and compare components afterwards to prove that reading changes nothing. The Curios and
 * external-FE cases only run when those mods are loaded, and otherwise succeed at once.
 */
package ic2.core.gametest;

import ic2.core.energy.compat.CarriedEnergy;
import ic2.core.item.ElectricItemManager;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2Items;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Registered under the "ic2_curios_compat" namespace, with the empty template used without a class
 * prefix.
 */
@GameTestHolder("ic2_curios_compat")
@PrefixGameTestTemplate(false)
public final class EnergyHudGameTests {
    private static final String EMPTY = "gametest/empty3x3x3";

    @GameTest(template = EMPTY)
    public static void allInventoryLocationsCountOnceAndEquippedOnlyFiltersBackpack(GameTestHelper h) {
        var player = h.makeMockPlayer(GameType.SURVIVAL);
        // Slot 2 is both the held item and a hotbar slot, so a scan that counted both would report
        // six entries and 1600.
        player.getInventory().selected = 2;
        player.getInventory().setItem(2, ElectricItemManager.getCharged(Ic2Items.DRILL, 100));
        player.setItemSlot(EquipmentSlot.OFFHAND, ElectricItemManager.getCharged(Ic2Items.RE_BATTERY, 200));
        player.setItemSlot(EquipmentSlot.CHEST, ElectricItemManager.getCharged(Ic2Items.BATPACK, 300));
        player.getInventory().setItem(5, ElectricItemManager.getCharged(Ic2Items.RE_BATTERY, 400));
        player.getInventory().setItem(12, ElectricItemManager.getCharged(Ic2Items.RE_BATTERY, 500));
        // The diamond has no energy and must not appear, giving 100 + 200 + 300 + 400 + 500 = 1500
        // across five entries.
        player.getInventory().setItem(13, new ItemStack(Items.DIAMOND));
        var snapshot = CarriedEnergy.scan(player, true);
        h.assertTrue(snapshot.entries().size() == 5 && snapshot.stored() == 1500,
                "selected hotbar slot is not counted twice");
        // Slot 5 is a hotbar slot (0–8) and slot 12 is a main-inventory slot, which gives the last
        // two labels.
        h.assertTrue(snapshot.entries().stream().map(CarriedEnergy.Entry::location).toList()
                .equals(List.of("hand", "offhand", "armor", "hotbar", "inventory")),
                "held and equipped items are first");
        var worn = CarriedEnergy.scan(player, false);
        // Only hand, offhand and chest remain: 100 + 200 + 300 = 600.
        h.assertTrue(worn.entries().size() == 3 && worn.stored() == 600,
                "equipped-only mode excludes remaining hotbar and inventory");
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void readOnlyHudDoesNotCreateNbtOrDrainEnergy(GameTestHelper h) {
        var empty = new ItemStack(Ic2Items.RE_BATTERY);
        // The copy is the baseline for detecting any component that read adds.
        var before = empty.copy();
        var row = CarriedEnergy.read(empty, "inventory", "");
        h.assertTrue(row != null && row.stored() == 0 && row.capacity() > 0,
                "empty powered items are shown");
        h.assertTrue(ItemStack.isSameItemSameComponents(empty, before),
                "HUD does not initialize NBT on live empty items");

        var charged = ElectricItemManager.getCharged(Ic2Items.DRILL, 1234);
        before = charged.copy();
        // Twenty reads in a row must all report 1234, so reading never consumes charge.
        for (int i = 0; i < 20; i++)
            h.assertTrue(CarriedEnergy.read(charged, "hand", "").stored() == 1234, "stable charge snapshot");
        h.assertTrue(ItemStack.isSameItemSameComponents(charged, before),
                "repeated HUD scans never drain or alter charge");
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void invalidStoredValuesAndIllegalStacksDoNotCorruptTotals(GameTestHelper h) {
        var stack = new ItemStack(Ic2Items.RE_BATTERY);
        var nbt = new CompoundTag();
        // A NaN charge is written straight into custom data under "charge".
        nbt.putDouble("charge", Double.NaN);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
        h.assertTrue(CarriedEnergy.read(stack, "hand", "").stored() == 0, "NaN charge is shown as zero");

        // A value far above capacity must be clamped, so fraction is exactly 1 and stored equals
        // capacity.
        nbt.putDouble("charge", 1_000_000_000);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
        var row = CarriedEnergy.read(stack, "hand", "");
        h.assertTrue(row.fraction() == 1 && row.stored() == row.capacity(), "bar is bounded by capacity");
        // A count of 2 is rejected outright, so one battery's charge is never multiplied by the
        // count.
        h.assertTrue(CarriedEnergy.read(stack.copyWithCount(2), "hand", "") == null,
                "invalid stacked batteries do not multiply energy");
        h.assertTrue(CarriedEnergy.read(ItemStack.EMPTY, "hand", "") == null, "empty slot is ignored");
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void portableStorageBlocksShowTheirRetainedEnergy(GameTestHelper h) {
        var stack = new ItemStack(Ic2Blocks.BATBOX);
        var tag = new CompoundTag();
        // Placed blocks keep their charge under "energy", unlike the "charge" key used by items;
        // capacity must cover 4,321.
        tag.putDouble("energy", 4_321);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        var before = stack.copy();
        var row = CarriedEnergy.read(stack, "inventory", "");
        h.assertTrue(row != null && row.stored() == 4_321 && row.capacity() >= 4_321,
                "portable battery storage is visible even in classic EU mode");
        h.assertTrue(ItemStack.isSameItemSameComponents(stack, before), "portable block data is unchanged");
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void activeCuriosPacksAreIncludedAndRemovalUpdatesTheSnapshot(GameTestHelper h) {
        // When Curios is absent the test passes without asserting anything.
        if (!ModList.get().isLoaded("curios")) { h.succeed(); return; }
        var player = h.makeMockPlayer(GameType.SURVIVAL);
        var inventory = CuriosApi.getCuriosInventory(player).orElseThrow();
        // The "back" slot type holds the batpack for this test.
        var back = inventory.getCurios().get("back").getStacks();
        back.setStackInSlot(0, ElectricItemManager.getCharged(Ic2Items.BATPACK, 2468));

        var snapshot = CarriedEnergy.scan(player, true);
        h.assertTrue(snapshot.entries().size() == 1 && snapshot.stored() == 2468
                && snapshot.entries().getFirst().location().equals("curios"), "Curios uses its real equipped energy");
        // Turning the slot off must drop the entry even though the stack is still there.
        inventory.setSlotActive("back", 0, false);
        h.assertTrue(CarriedEnergy.scan(player, true).entries().isEmpty(), "inactive slot is ignored");
        // Reactivated first, so the next empty result shows removal rather than an inactive slot.
        inventory.setSlotActive("back", 0, true);
        back.setStackInSlot(0, ItemStack.EMPTY);
        h.assertTrue(CarriedEnergy.scan(player, true).entries().isEmpty(), "removed equipment disappears");
        // The first snapshot still reports 2468, so entries are values captured at scan time.
        h.assertTrue(snapshot.stored() == 2468, "old snapshot is stable until refreshed");
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void externalFeOnlyItemsWorkWithoutDoubleCountingNativeItems(GameTestHelper h) {
        if (!ModList.get().isLoaded("ic2_dual_power_tests")) { h.succeed(); return; }
        var player = h.makeMockPlayer(GameType.SURVIVAL);
        var item = BuiltInRegistries.ITEM.get(ResourceLocation.parse("ic2_dual_power_tests:rf_cell"));
        var cell = new ItemStack(item);
        // Uses the FE item capability, not IC2's own charge handling.
        var port = cell.getCapability(Capabilities.EnergyStorage.ITEM);
        // Not simulated, so the cell really receives energy; the amount kept is read back because
        // the storage may accept less than 1,200.
        port.receiveEnergy(1_200, false);
        int amount = port.getEnergyStored();
        player.getInventory().setItem(12, cell);
        // Slot 0 holds a native battery with 1,000, so each source must be counted exactly once.
        player.getInventory().setItem(0, ElectricItemManager.getCharged(Ic2Items.RE_BATTERY, 1_000));
        var before = cell.copy();

        var snapshot = CarriedEnergy.scan(player, true);
        h.assertTrue(snapshot.entries().size() == 2 && snapshot.stored() == 1_000 + amount,
                "FE capability and native RF/EU are each counted once");
        h.assertTrue(ItemStack.isSameItemSameComponents(cell, before), "external battery is not modified");
        // The cell moves from inventory slot 12 into the Curios back slot, so it must now be found
        // under the "curios" label with the same stored amount.
        if (ModList.get().isLoaded("curios")) {
            player.getInventory().setItem(12, ItemStack.EMPTY);
            var back = CuriosApi.getCuriosInventory(player).orElseThrow().getCurios().get("back").getStacks();
            back.setStackInSlot(0, cell);
            h.assertTrue(CarriedEnergy.scan(player, true).entries().stream()
                    .anyMatch(e -> e.location().equals("curios") && e.stack().is(item) && e.stored() == amount),
                    "generic FE items in active Curios are also supported");
        }
        h.succeed();
    }
}
