/*
 * Game tests check that IC2 energy packs worn in the Curios "back" slot power tools through
 * chargeFromArmor and are recharged by a charge pad, while chest armor stays in place. The tests
 * also check that packs in inactive slots or in the ordinary inventory supply nothing, and that
 * pack tiers still limit transfers. A mock survival player supplies the Curios inventory. Three
 * tests succeed at once without Curios, and the first one instead checks that CuriosIntegration
 * finds no equipped packs without it.
 */
package ic2.core.gametest;

import ic2.api.item.ElectricItem;
import ic2.core.block.wiring.tileentity.TileEntityChargePadBlock;
import ic2.core.energy.compat.PowerConfig;
import ic2.core.item.ElectricItemManager;
import ic2.core.item.gravi.GraviItems;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2Items;
import ic2.integration.curios.CuriosIntegration;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@GameTestHolder("ic2_curios_compat")
@PrefixGameTestTemplate(value = false)
public class CuriosPackGameTests {
    @GameTest(template = "gametest/empty3x3x3")
    public static void packsEquipAndChargeToolsWithoutChestArmor(GameTestHelper helper) {
        // The player is made before the Curios check because the fallback path also needs a player
        // to query.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        if (!ModList.get().isLoaded("curios")) {
            // Without Curios the bridge must still answer, and report nothing equipped, instead of
            // failing on absent classes.
            helper.assertTrue(CuriosIntegration.getEquippedPacks(player).isEmpty(),
                    "optional bridge must work without Curios classes");
            helper.succeed();
            return;
        }

        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(player).orElseThrow();
        ICurioStacksHandler back = curios.getCurios().get("back");
        // A back slot type with at least one slot must exist, or every later use of slot 0 would
        // fail.
        helper.assertTrue(back != null && back.getStacks().getSlots() > 0,
                "IC2 must provide a usable player back slot");

        for (Item packItem : List.of(Ic2Items.BATPACK, Ic2Items.ADVANCED_BATPACK,
                Ic2Items.LAPPACK, Ic2Items.ENERGY_PACK, GraviItems.ADVANCED_LAPPACK.get(),
                GraviItems.ULTIMATE_LAPPACK.get())) {
            // Each of the six packs is asked for 40,000 before it goes into slot 0.
            ItemStack pack = ElectricItemManager.getCharged(packItem, 40_000D);
            helper.assertTrue(back.getStacks().isItemValid(0, pack),
                    "Curios must allow this pack in back slot");
            back.getStacks().setStackInSlot(0, pack);

            // The stack is read back from the slot, so the checks measure what Curios actually
            // holds.
            ItemStack equipped = back.getStacks().getStackInSlot(0);
            ItemStack drill = new ItemStack(Ic2Items.DRILL);
            double before = ElectricItem.manager.getCharge(equipped);
            ElectricItem.manager.chargeFromArmor(drill, player);
            double transferred = ElectricItem.manager.getCharge(drill);
            helper.assertTrue(transferred > 0D, "equipped pack must supply the drill");
            // The pack's loss must match the drill's gain within the tolerance of assertNear.
            Ic2GameTestAssertions.assertNear(helper,
                    ElectricItem.manager.getCharge(equipped) + transferred, before,
                    "Curios pack/tool energy conservation");
            // The slot is emptied after each pack, so the next iteration has only its own pack as
            // an energy source.
            back.getStacks().setStackInSlot(0, ItemStack.EMPTY);
        }
        helper.succeed();
    }

    @GameTest(template = "gametest/empty3x3x3")
    public static void disabledSlotsAndUnwornInventoryDoNotSupplyEnergy(GameTestHelper helper) {
        if (!ModList.get().isLoaded("curios")) {
            helper.succeed();
            return;
        }
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(player).orElseThrow();
        ICurioStacksHandler back = curios.getCurios().get("back");

        ItemStack pack = ElectricItemManager.getCharged(Ic2Items.BATPACK, 40_000D);
        back.getStacks().setStackInSlot(0, pack);
        // The charged batpack stays in the slot while the slot is made inactive, so only the
        // active flag decides the result.
        curios.setSlotActive("back", 0, false);
        ItemStack drill = new ItemStack(Ic2Items.DRILL);
        ElectricItem.manager.chargeFromArmor(drill, player);
        helper.assertTrue(ElectricItem.manager.getCharge(drill) == 0D,
                "inactive Curios slot must not power a tool");

        // The slot is made active again before the pack moves to the inventory, so the second
        // check tests only where the pack is.
        curios.setSlotActive("back", 0, true);
        back.getStacks().setStackInSlot(0, ItemStack.EMPTY);
        player.getInventory().setItem(0, pack);
        ElectricItem.manager.chargeFromArmor(drill, player);
        helper.assertTrue(ElectricItem.manager.getCharge(drill) == 0D,
                "pack in ordinary inventory must not count as worn");
        helper.succeed();
    }

    @GameTest(template = "gametest/empty3x3x3")
    public static void curiosPacksKeepTierLimitsAndShareChestArmor(GameTestHelper helper) {
        if (!ModList.get().isLoaded("curios")) {
            helper.succeed();
            return;
        }
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        IDynamicStackHandler back = CuriosApi
                .getCuriosInventory(player).orElseThrow().getCurios().get("back").getStacks();
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
        // The target is an empty energy pack that the worn packs should charge through
        // chargeFromArmor.
        ItemStack target = new ItemStack(Ic2Items.ENERGY_PACK);

        back.setStackInSlot(0, ElectricItemManager.getCharged(Ic2Items.BATPACK, 40_000D));
        ElectricItem.manager.chargeFromArmor(target, player);
        // The LV batpack result depends on the power profile: when PowerConfig.limitsOnly() is
        // true, the target must get more than 0 and no more than 100. Otherwise it must get
        // nothing.
        helper.assertTrue(PowerConfig.limitsOnly()
                        ? ElectricItem.manager.getCharge(target) > 0D
                        && ElectricItem.manager.getCharge(target) <= 100D
                        : ElectricItem.manager.getCharge(target) == 0D,
                "LV charging follows the selected power profile");

        // A lappack replaces the batpack in the same slot, and the target must then receive
        // charge.
        back.setStackInSlot(0, ElectricItemManager.getCharged(Ic2Items.LAPPACK, 40_000D));
        ElectricItem.manager.chargeFromArmor(target, player);
        helper.assertTrue(ElectricItem.manager.getCharge(target) > 0D,
                "tier-3 pack must charge matching target");
        // Chest armor was set before any pack, so it shows that worn packs never take the chest
        // slot.
        helper.assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).is(Items.DIAMOND_CHESTPLATE),
                "chest armor must remain equipped");
        helper.succeed();
    }

    @GameTest(template = "gametest/empty3x3x3")
    public static void chargePadRechargesEquippedCuriosPack(GameTestHelper helper) throws Exception {
        if (!ModList.get().isLoaded("curios")) {
            helper.succeed();
            return;
        }
        helper.setBlock(new BlockPos(1, 1, 1), Ic2Blocks.BATBOX_CHARGEPAD);
        TileEntityChargePadBlock pad = helper.getBlockEntity(new BlockPos(1, 1, 1));
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        IDynamicStackHandler back = CuriosApi
                .getCuriosInventory(player).orElseThrow().getCurios().get("back").getStacks();
        // The batpack starts empty, so any charge it shows later came from the pad.
        back.setStackInSlot(0, new ItemStack(Ic2Items.BATPACK));
        pad.energy.addEnergy(1_000D);
        double padEnergy = pad.energy.getEnergy();

        // The pad's private charging pass is called through reflection so the test can run it
        // once, directly.
        Method getItems = TileEntityChargePadBlock.class.getDeclaredMethod("getItems", Player.class);
        getItems.setAccessible(true);
        helper.assertTrue((Boolean) getItems.invoke(pad, player),
                "pad must find pack in Curios slot");
        double packEnergy = ElectricItem.manager.getCharge(back.getStackInSlot(0));
        helper.assertTrue(packEnergy > 0D, "Curios pack must receive EU");
        // The pad's remaining energy plus the pack's new charge must match the pad's energy before
        // the pass, within tolerance.
        Ic2GameTestAssertions.assertNear(helper,
                packEnergy + pad.energy.getEnergy(), padEnergy,
                "pad/Curios pack energy conservation");
        helper.succeed();
    }
}
