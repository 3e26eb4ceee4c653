/*
 * Checks how Curios slots feed IC2's energy and hazmat logic on a test server and player built by
 * TestHost. A charged pack in the "back" curio slot powers a drill and chargeFromArmor,
 * CarriedEnergy.scan and CuriosIntegration.getEquippedItems list active curios, and hazmat checks
 * accept pieces placed in hazmat curio slots. Each test builds its own level and player. Turning a
 * slot off with setSlotActive must make its stack count for nothing, and the same stack in the
 * plain inventory never counts. The last test uses a server made without the "curios" argument and
 * expects every CuriosIntegration call to come back empty.
 */
package ic2.integration.curios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.TestHost;
import ic2.api.item.ElectricItem;
import ic2.api.item.IHazmatLike;
import ic2.core.Ic2DamageSource;
import ic2.core.energy.compat.CarriedEnergy;
import ic2.core.energy.compat.PowerConfig;
import ic2.core.item.ElectricItemManager;
import ic2.core.item.armor.ItemArmorHazmat;
import ic2.core.ref.Ic2Items;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

class CuriosIntegrationTest {
    /**
     * SUIT and BODY are parallel: index i pairs a suit piece with its body slot, with rubber boots
     * as the feet piece.
     */
    private static final List<Item> SUIT = List.of(Ic2Items.HAZMAT_HELMET, Ic2Items.HAZMAT_CHESTPLATE, Ic2Items.HAZMAT_LEGGINGS, Ic2Items.RUBBER_BOOTS);
    private static final List<EquipmentSlot> BODY = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);

    /**
     * orElseThrow throws when the player has no Curios inventory, so only the tests on a "curios"
     * server use this helper.
     */
    private static ICuriosItemHandler curios(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player).orElseThrow();
    }

    /**
     * A slot id the Curios inventory lacks gives null from the map, and the getStacks call then
     * fails.
     */
    private static IDynamicStackHandler slot(ServerPlayer player, String id) {
        return curios(player).getCurios().get(id).getStacks();
    }

    @Test
    void packInTheBackSlotPowersADrillThatMinesAndInactiveSlotsDoNot() {
        ServerLevel level = TestHost.server("curios");
        ServerPlayer player = TestHost.player(level);
        ItemStack pack = ElectricItemManager.getCharged(Ic2Items.BATPACK, 40_000);
        // setStackInSlot does not check validity (the last-but-one test forces a helmet into the
        // boots slot with it), so validity is asserted separately here.
        assertTrue(slot(player, "back").isItemValid(0, pack));
        slot(player, "back").setStackInSlot(0, pack);
        ItemStack drill = new ItemStack(Ic2Items.DRILL);
        player.setItemSlot(EquipmentSlot.MAINHAND, drill);
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);

        // The same stone is mined twice: the first attempt must fail and leave the block in place
        // for the second.
        curios(player).setSlotActive("back", 0, false);
        assertFalse(player.gameMode.destroyBlock(pos), "an inactive slot supplies nothing");
        curios(player).setSlotActive("back", 0, true);
        assertTrue(player.gameMode.destroyBlock(pos));
        double inDrill = ElectricItem.manager.getCharge(drill);
        // No energy appears or vanishes: 40,000 = what the pack keeps + what the drill now holds +
        // the 50 EU the break cost. The 1e-9 delta absorbs double rounding.
        assertEquals(40_000, ElectricItem.manager.getCharge(slot(player, "back").getStackInSlot(0)) + inDrill + 50, 1e-9, "the pack paid the 50 EU and topped the drill up");

        slot(player, "back").setStackInSlot(0, ItemStack.EMPTY);
        // The same charged pack moves to main inventory slot 5, and a fresh, uncharged drill then
        // gets nothing from it.
        player.getInventory().setItem(5, pack);
        ItemStack empty = new ItemStack(Ic2Items.DRILL);
        ElectricItem.manager.chargeFromArmor(empty, player);
        assertEquals(0, ElectricItem.manager.getCharge(empty), "a pack in the inventory is not worn");
    }

    @Test
    void aLowTierPackChargesAHigherTierOneWithinItsTransferLimitOnlyUnderTransferLimitsOnly() {
        ServerPlayer player = TestHost.player(TestHost.server("curios"));
        slot(player, "back").setStackInSlot(0, ElectricItemManager.getCharged(Ic2Items.BATPACK, 40_000));
        ItemStack target = new ItemStack(Ic2Items.ENERGY_PACK);
        // The target starts at 0 and ends at 100 EU.
        ElectricItem.manager.chargeFromArmor(target, player);
        assertEquals(100, ElectricItem.manager.getCharge(target));
        // With LIMITS_ONLY false the second call adds nothing, so the charge stays at 100.
        PowerConfig.LIMITS_ONLY.set(false);
        ElectricItem.manager.chargeFromArmor(target, player);
        assertEquals(100, ElectricItem.manager.getCharge(target), "otherwise the tier bars it");
    }

    @Test
    void hudScanListsActiveCuriosSortedBySlot() {
        ServerPlayer player = TestHost.player(TestHost.server("curios"));
        slot(player, "hazmat_chest").setStackInSlot(0, new ItemStack(Ic2Items.HAZMAT_CHESTPLATE));
        slot(player, "back").setStackInSlot(0, ElectricItemManager.getCharged(Ic2Items.BATPACK, 2_468));
        // The pack went in after the chestplate, yet "back" comes first, because the list is
        // ordered by slot id.
        assertEquals(List.of("back", "hazmat_chest"), CuriosIntegration.getEquippedItems(player).stream().map(CuriosIntegration.EquippedItem::slot).toList());
        CarriedEnergy.Snapshot snapshot = CarriedEnergy.scan(player, true);
        // The chestplate holds no energy, so only the pack shows up, formatted as location:detail.
        // stored is its exact 2,468 EU.
        assertEquals(List.of("curios:back"), snapshot.entries().stream().map(e -> e.location() + ":" + e.detail()).toList());
        assertEquals(2_468, snapshot.stored());
        curios(player).setSlotActive("back", 0, false);
        assertTrue(CarriedEnergy.scan(player, true).entries().isEmpty());
    }

    @Test
    void mixedHazmatSuitBlocksRadiation() {
        ServerLevel level = TestHost.server("curios");
        ServerPlayer player = TestHost.player(level);
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(SUIT.get(0)));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(SUIT.get(1)));
        slot(player, "hazmat_legs").setStackInSlot(0, new ItemStack(SUIT.get(2)));
        slot(player, "hazmat_feet").setStackInSlot(0, new ItemStack(SUIT.get(3)));
        // The helmet and chestplate are worn, while the leggings and boots are only in curio
        // slots, and both hazmat checks must still accept the suit.
        assertTrue(IHazmatLike.hasCompleteHazmat(player) && ItemArmorHazmat.hasCompleteHazmat(player));
        // hurt returns false when the damage is blocked, and the health check confirms nothing got
        // through.
        assertFalse(player.hurt(Ic2DamageSource.radiation(level), 8));
        assertEquals(player.getMaxHealth(), player.getHealth());

        slot(player, "hazmat_feet").setStackInSlot(0, ItemStack.EMPTY);
        assertTrue(player.hurt(Ic2DamageSource.radiation(level), 8), "without boots radiation hurts");
    }

    @Test
    void inactiveOrWrongSlotsAndTheInventoryDoNotCompleteASuit() {
        ServerPlayer player = TestHost.player(TestHost.server("curios"));
        // hazmatSlot maps each body slot to its curio id, which should match the literal
        // "hazmat_feet" that the next lines switch off.
        for (int i = 0; i < 4; i++) slot(player, CuriosIntegration.hazmatSlot(BODY.get(i))).setStackInSlot(0, new ItemStack(SUIT.get(i)));
        assertTrue(IHazmatLike.hasCompleteHazmat(player));
        curios(player).setSlotActive("hazmat_feet", 0, false);
        assertFalse(IHazmatLike.hasCompleteHazmat(player), "inactive boots slot");
        curios(player).setSlotActive("hazmat_feet", 0, true);

        ItemStack helmet = new ItemStack(Ic2Items.HAZMAT_HELMET);
        assertFalse(slot(player, "hazmat_feet").isItemValid(0, helmet), "only boots go in the boots slot");
        slot(player, "hazmat_feet").setStackInSlot(0, helmet);
        assertFalse(IHazmatLike.hasCompleteHazmat(player), "a forced helmet does not stand for boots");
        slot(player, "hazmat_feet").setStackInSlot(0, ItemStack.EMPTY);
        player.getInventory().setItem(0, new ItemStack(Ic2Items.RUBBER_BOOTS));
        assertFalse(IHazmatLike.hasCompleteHazmat(player), "boots in the inventory are not worn");
        // The back slot also refuses hazmat pieces.
        assertFalse(slot(player, "back").isItemValid(0, new ItemStack(Ic2Items.HAZMAT_HELMET)));
    }

    @Test
    void withoutCuriosEveryCallIsEmpty() {
        // This server has no "curios" argument, so the curios helpers above are never called here.
        ServerPlayer player = TestHost.player(TestHost.server());
        player.setItemSlot(EquipmentSlot.CHEST, ElectricItemManager.getCharged(Ic2Items.BATPACK, 1_000));
        assertTrue(CuriosIntegration.getEquippedPacks(player).isEmpty());
        assertTrue(CuriosIntegration.getEquippedItems(player).isEmpty());
        assertTrue(CuriosIntegration.getEquippedHazmat(player, EquipmentSlot.FEET).isEmpty());
        // The batpack worn in the chest slot is still found, under "armor", so only the Curios
        // side is empty.
        assertEquals(List.of("armor"), CarriedEnergy.scan(player, true).entries().stream().map(CarriedEnergy.Entry::location).toList());
    }
}
