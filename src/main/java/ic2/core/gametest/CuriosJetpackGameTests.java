/*
 * Game tests check how IC2 flight gear and electric items behave when worn in the Curios "back"
 * slot and in the chest slot. Each test builds a real ServerPlayer through player(), equips a
 * pack, drives key state through keys(), and calls JetpackHandler.onPlayerTick,
 * GraviController.tick or a charge pad's private getItems step by step, then checks charge, hover
 * flag, motion or flight abilities. Tests that need Curios succeed at once when the mod is not
 * loaded. Tests that set key state clear the keyboard's per-player references in a finally block,
 * and the Gravi tests also call GraviController.forget, so no player state outlives a test.
 */
package ic2.core.gametest;

import com.mojang.authlib.GameProfile;

import ic2.api.item.ElectricItem;
import ic2.core.IC2;
import ic2.core.block.wiring.tileentity.TileEntityChargePadBlock;
import ic2.core.item.ElectricItemManager;
import ic2.core.item.armor.ItemArmorJetpack;
import ic2.core.item.armor.jetpack.JetpackHandler;
import ic2.core.item.gravi.GraviController;
import ic2.core.item.gravi.GraviItems;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2Items;
import ic2.core.util.Keyboard;
import ic2.core.util.StackUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Curios jetpack, Gravi, charge pad and input-state game tests.
 */
@GameTestHolder("ic2_curios_compat")
@PrefixGameTestTemplate(value = false)
public final class CuriosJetpackGameTests {
    /**
     * Every test here runs in the same empty 3x3x3 structure, so only blocks that a test places
     * itself are present.
     */
    private static final String EMPTY = "gametest/empty3x3x3";

    @GameTest(template = EMPTY)
    public static void electricUpdatesPreservePreviousSnapshotsForSynchronization(GameTestHelper helper) {
        // The stack starts at 1,000, so the discharge of 8 below should leave 992 in the live
        // stack and 1,000 in the copy.
        ItemStack stack = ElectricItemManager.getCharged(Ic2Items.JETPACK_ELECTRIC, 1_000D);
        ItemStack before = stack.copy();
        // This is a real discharge, not a simulation, and it uses the highest possible tier so
        // that tier does not limit the 8 requested.
        ElectricItem.manager.discharge(stack, 8D, Integer.MAX_VALUE, true, false, false);
        // The copy still reading 1,000 shows that the debit gave the live stack new component data
        // instead of changing data shared with the earlier copy.
        helper.assertTrue(ElectricItem.manager.getCharge(before) == 1_000D
                        && ElectricItem.manager.getCharge(stack) == 992D,
                "debit must not mutate the inventory tracker's old component snapshot");
        // The two stacks must differ by components, or a comparison against the old snapshot would
        // miss the change and the debit would not be synchronized.
        helper.assertTrue(!ItemStack.isSameItemSameComponents(stack, before),
                "synchronization can detect the debit");

        // A fresh snapshot is taken at 992, so charging 5 should bring the live stack to 997 while
        // the copy stays at 992.
        before = stack.copy();
        ElectricItem.manager.charge(stack, 5D, Integer.MAX_VALUE, true, false);
        helper.assertTrue(ElectricItem.manager.getCharge(before) == 992D
                        && ElectricItem.manager.getCharge(stack) == 997D,
                "charging also preserves the old snapshot");
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void chargePadsRechargeCuriosElectricJetpacks(GameTestHelper helper) throws Exception {
        // Without Curios there is no back slot to test, so the test passes at once instead of
        // failing on the missing API.
        if (!ModList.get().isLoaded("curios")) {
            helper.succeed();
            return;
        }
        helper.setBlock(new BlockPos(1, 1, 1), Ic2Blocks.BATBOX_CHARGEPAD);
        TileEntityChargePadBlock pad = helper.getBlockEntity(new BlockPos(1, 1, 1));
        ServerPlayer player = player(helper);
        ItemStack stack = new ItemStack(Ic2Items.JETPACK_ELECTRIC);
        back(player, stack);
        // The pad's energy is read only after the deposit, so the baseline includes whatever the
        // new pad already held.
        pad.energy.addEnergy(1_000D);

        double before = pad.energy.getEnergy();
        // getItems is not public, so reflection with setAccessible lets the test run one charging
        // pass directly. Its Boolean result reports whether the pad found something to charge.
        Method method = TileEntityChargePadBlock.class.getDeclaredMethod("getItems", Player.class);
        method.setAccessible(true);
        helper.assertTrue((Boolean) method.invoke(pad, player), "chargepad finds electric Curios jetpack");
        double charged = ElectricItem.manager.getCharge(stack);
        // Exact equality means every unit the jetpack gained came out of the pad's buffer, with
        // none created or lost on the way.
        helper.assertTrue(charged > 0D
                        && pad.energy.getEnergy() + charged == before,
                "charging uses the pad's actual energy");

        // Only the slot's active flag changes and the jetpack stays in place, so an unchanged
        // charge after a second pass shows that inactive slots are skipped.
        CuriosApi.getCuriosInventory(player).orElseThrow().setSlotActive("back", 0, false);
        method.invoke(pad, player);
        helper.assertTrue(ElectricItem.manager.getCharge(stack) == charged,
                "inactive Curios jetpack is not charged");
        helper.succeed();
    }

    private static ServerPlayer player(GameTestHelper helper) {
        // A random profile UUID gives each test its own player, so per-player state held elsewhere
        // is not shared between tests.
        ServerPlayer player = new ServerPlayer(helper.getLevel().getServer(), helper.getLevel(),
                new GameProfile(UUID.randomUUID(), "curios-flight"), ClientInformation.createDefault());
        // The player gets a packet listener over a serverbound Connection, so code that reaches
        // player.connection during a tick finds one.
        player.connection = new ServerGamePacketListenerImpl(helper.getLevel().getServer(), new Connection(PacketFlow.SERVERBOUND),
                player, CommonListenerCookie.createInitial(player.getGameProfile(), false));
        // The position is relative to the test structure and is converted to world coordinates,
        // then centred on that block.
        player.setPos(helper.absolutePos(new BlockPos(1, 1, 1)).getCenter());
        // The player starts airborne. The takeoff test sets it back on the ground where that case
        // matters.
        player.setOnGround(false);
        return player;
    }

    private static void keys(ServerPlayer player, Keyboard.Key... pressed) {
        // The listed keys are encoded with Key.toInt and sent as the player's current key state,
        // so calling this with no keys reports every key released.
        IC2.keyboard.processKeyUpdate(player, Keyboard.Key.toInt(List.of(pressed)));
    }

    private static void back(ServerPlayer player, ItemStack stack) {
        // orElseThrow fails the test if the player has no Curios inventory. The stack always goes
        // into slot 0 of the back slot type.
        CuriosApi.getCuriosInventory(player).orElseThrow()
                .getCurios().get("back").getStacks().setStackInSlot(0, stack);
    }

    private static boolean hover(ItemStack stack) {
        // Reads the hover flag that the jetpack keeps in the stack's tag.
        return StackUtil.getTag(stack).getBoolean("hover_mode");
    }

    @GameTest(template = EMPTY)
    public static void holdingHoverComboTogglesOnceAndReleaseAllowsAnotherToggle(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        // This test wears the jetpack in the chest slot, so it does not depend on Curios.
        ItemStack stack = ElectricItemManager.getCharged(Ic2Items.JETPACK_ELECTRIC, 30_000D);
        player.setItemSlot(EquipmentSlot.CHEST, stack);
        try {
            // Jump together with mode switch is the hover toggle. The first tick sees it newly
            // pressed and turns hover on.
            keys(player, Keyboard.Key.jump, Keyboard.Key.modeSwitch);
            // The combo is held for 50 ticks. Hover must stay on every tick, which proves the
            // toggle fires only on a fresh press and not on each tick the keys are held.
            for (int i = 0; i < 50; i++) {
                JetpackHandler.onPlayerTick(player);
                helper.assertTrue(hover(stack), "held combo must not toggle hover back off");
            }
            // Mode switch is released while jump stays held, so the next press of the combo counts
            // as a new press.
            keys(player, Keyboard.Key.jump);
            JetpackHandler.onPlayerTick(player);
            keys(player, Keyboard.Key.jump, Keyboard.Key.modeSwitch);
            JetpackHandler.onPlayerTick(player);
            helper.assertTrue(!hover(stack), "release and press switches off once");
            // Another 30 ticks with the combo held must not switch hover back on.
            for (int i = 0; i < 30; i++) {
                JetpackHandler.onPlayerTick(player);
            }
            helper.assertTrue(!hover(stack), "holding off press does not switch back on");
            // Releasing every key and ticking once resets the press state before the final fresh
            // press.
            keys(player);
            JetpackHandler.onPlayerTick(player);
            keys(player, Keyboard.Key.jump, Keyboard.Key.modeSwitch);
            JetpackHandler.onPlayerTick(player);
            helper.assertTrue(hover(stack), "next fresh press can enable again");
        } finally {
            // Runs even when an assertion throws, so the keyboard drops the state it holds for
            // this throwaway player.
            IC2.keyboard.removePlayerReferences(player);
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void groundTakeoffDoesNotImmediatelyCancelHoverAndOldTimerIsIgnored(GameTestHelper helper) {
        ServerPlayer player = player(helper);
        // Standing on the ground is the takeoff case, where one press both jumps and enables
        // hover.
        player.setOnGround(true);
        ItemStack stack = ElectricItemManager.getCharged(Ic2Items.JETPACK_ELECTRIC, 30_000D);
        // A toggle timer at Byte.MAX_VALUE is stored before the first tick. The test expects this
        // stale value to have no effect on the fresh press.
        StackUtil.getOrCreateNbtData(stack).putByte("toggle_timer", Byte.MAX_VALUE);
        player.setItemSlot(EquipmentSlot.CHEST, stack);
        try {
            keys(player, Keyboard.Key.jump, Keyboard.Key.modeSwitch);
            // After 15 ticks holding the combo, hover must still be on. A press made on the ground
            // must not be undone while taking off.
            for (int i = 0; i < 15; i++) {
                JetpackHandler.onPlayerTick(player);
            }
            helper.assertTrue(hover(stack), "ground jump/hover press stays enabled during takeoff");
            // With no keys held and the player still on the ground, one tick is enough for hover
            // to end.
            keys(player);
            JetpackHandler.onPlayerTick(player);
            helper.assertTrue(!hover(stack), "landing without jump still exits hover");
        } finally {
            IC2.keyboard.removePlayerReferences(player);
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void allFlightEquipmentFitsBackAndLeavesChestArmorEquipped(GameTestHelper helper) {
        if (!ModList.get().isLoaded("curios")) {
            helper.succeed();
            return;
        }
        ServerPlayer player = player(helper);
        // A diamond chestplate fills the chest slot, so a pack that required the chest slot would
        // have to displace it.
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
        IDynamicStackHandler slots = CuriosApi
                .getCuriosInventory(player).orElseThrow().getCurios().get("back").getStacks();
        // The list has both jetpack items and the three Gravi items, and each one must be accepted
        // by back slot 0.
        for (Item item : List.of(Ic2Items.JETPACK, Ic2Items.JETPACK_ELECTRIC,
                GraviItems.ADVANCED_JETPACK.get(), GraviItems.ADVANCED_NANO.get(), GraviItems.GRAVI_CHEST.get())) {
            ItemStack stack = new ItemStack(item);
            helper.assertTrue(slots.isItemValid(0, stack), "pack is accepted: " + item);
            slots.setStackInSlot(0, stack);
            // Reference equality shows that flight works on the very stack held by Curios and not
            // on a copy, so debits reach the worn item.
            helper.assertTrue(JetpackHandler.getEquippedJetpack(player) == slots.getStackInSlot(0),
                    "flight uses actual Curios stack");
        }
        helper.assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).is(Items.DIAMOND_CHESTPLATE),
                "armor is not replaced");
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void curiosElectricAndFuelJetpacksProduceThrustAndDebitRealPack(GameTestHelper helper) {
        if (!ModList.get().isLoaded("curios")) {
            helper.succeed();
            return;
        }
        ServerPlayer player = player(helper);
        // 1,000 charged, so one thrust tick is expected to leave exactly 992.
        ItemStack electric = ElectricItemManager.getCharged(Ic2Items.JETPACK_ELECTRIC, 1_000D);
        back(player, electric);
        try {
            // Only jump is held, which asks for plain thrust with hover off.
            keys(player, Keyboard.Key.jump);
            JetpackHandler.onPlayerTick(player);
            // Upward motion together with a drop of exactly 8 shows that thrust from the back slot
            // costs the same as one ordinary tick.
            helper.assertTrue(player.getDeltaMovement().y > 0D
                            && ElectricItem.manager.getCharge(electric) == 992D,
                    "Curios electric thrust costs exactly one normal tick");

            ItemStack fuel = new ItemStack(Ic2Items.JETPACK);
            ItemArmorJetpack item = (ItemArmorJetpack) fuel.getItem();
            // fillTank fills the fuel pack before it replaces the electric one in the same back
            // slot, and jump is still held from above.
            item.fillTank(fuel);
            back(player, fuel);
            // Motion is zeroed so that any upward speed after the next tick comes only from the
            // fuel pack.
            player.setDeltaMovement(0D, 0D, 0D);
            JetpackHandler.onPlayerTick(player);
            // The fuel pack's charge reading must be 29,998 after one thrust tick, which shows
            // biogas was taken from the worn stack.
            helper.assertTrue(player.getDeltaMovement().y > 0D && item.getCharge(fuel) == 29_998D,
                    "Curios fuel thrust consumes real biogas");
        } finally {
            IC2.keyboard.removePlayerReferences(player);
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void chestPriorityAndInactiveOrInventoryPacksCannotProvideExtraThrust(GameTestHelper helper) {
        if (!ModList.get().isLoaded("curios")) {
            helper.succeed();
            return;
        }
        ServerPlayer player = player(helper);
        // Both packs hold 1,000. After one tick the chest pack should read 992 and the back pack
        // should be untouched, so the chest slot takes priority.
        ItemStack chest = ElectricItemManager.getCharged(Ic2Items.JETPACK_ELECTRIC, 1_000D);
        ItemStack back = ElectricItemManager.getCharged(GraviItems.ADVANCED_JETPACK.get(), 1_000D);
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        back(player, back);
        try {
            keys(player, Keyboard.Key.jump);
            JetpackHandler.onPlayerTick(player);
            helper.assertTrue(ElectricItem.manager.getCharge(chest) == 992D
                            && ElectricItem.manager.getCharge(back) == 1_000D,
                    "one selected pack spends energy");

            // With the chest emptied and the back slot made inactive, no worn pack remains active.
            player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
            CuriosApi.getCuriosInventory(player).orElseThrow()
                    .setSlotActive("back", 0, false);
            // Motion is cleared so that a y of exactly 0 after the tick shows no thrust was
            // applied.
            player.setDeltaMovement(0D, 0D, 0D);
            JetpackHandler.onPlayerTick(player);
            helper.assertTrue(player.getDeltaMovement().y == 0D
                            && JetpackHandler.getEquippedJetpack(player).isEmpty(),
                    "inactive Curios has no thrust");

            // The back slot is emptied and the same advanced jetpack goes into hotbar slot 0,
            // where it must not count as equipped.
            back(player, ItemStack.EMPTY);
            player.getInventory().setItem(0, back);
            JetpackHandler.onPlayerTick(player);
            helper.assertTrue(JetpackHandler.getEquippedJetpack(player).isEmpty(),
                    "ordinary inventory is not equipped");
        } finally {
            IC2.keyboard.removePlayerReferences(player);
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void curiosGraviFlightDebitsAndRevokesPermissionWhenDisabled(GameTestHelper helper) {
        if (!ModList.get().isLoaded("curios")) {
            helper.succeed();
            return;
        }
        ServerPlayer player = player(helper);
        // The engine flag is set on the stack before equipping, so the first controller tick
        // already sees an active Gravi.
        ItemStack gravi = ElectricItemManager.getCharged(GraviItems.GRAVI_CHEST.get(), 1_000D);
        StackUtil.getOrCreateNbtData(gravi).putBoolean("gravi_engine_on", true);
        back(player, gravi);
        try {
            // The first tick only grants the ability to fly. The test then sets flying itself so
            // the second tick runs as actual flight.
            GraviController.tick(player);
            helper.assertTrue(player.getAbilities().mayfly, "equipped Gravi grants flight");
            player.getAbilities().flying = true;
            GraviController.tick(player);
            // Across the two ticks the stack must drop from 1,000 to 936, showing the debit
            // reaches the stack in the Curios slot.
            helper.assertTrue(ElectricItem.manager.getCharge(gravi) == 936D,
                    "flight debits the Curios stack");
            // Deactivating the slot while flying must take away both mayfly and flying on the next
            // tick.
            CuriosApi.getCuriosInventory(player).orElseThrow()
                    .setSlotActive("back", 0, false);
            GraviController.tick(player);
            helper.assertTrue(!player.getAbilities().mayfly && !player.getAbilities().flying,
                    "disabled slot revokes leased flight");
        } finally {
            // forget clears the controller's per-player state, so a player that got flight here
            // leaves nothing behind.
            GraviController.forget(player);
            IC2.keyboard.removePlayerReferences(player);
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void curiosHoverIsEdgeTriggeredAndAdvancedPackKeepsToolCharging(GameTestHelper helper) {
        if (!ModList.get().isLoaded("curios")) {
            helper.succeed();
            return;
        }
        ServerPlayer player = player(helper);
        // The advanced jetpack is charged to 30,000, enough for 35 hover ticks and a tool charge.
        ItemStack gravi = ElectricItemManager.getCharged(GraviItems.ADVANCED_JETPACK.get(), 30_000D);
        back(player, gravi);
        try {
            keys(player, Keyboard.Key.jump, Keyboard.Key.modeSwitch);
            // Hover is switched on by the first tick and must stay on for all 35 ticks while the
            // combo is held.
            for (int i = 0; i < 35; i++) {
                JetpackHandler.onPlayerTick(player);
                helper.assertTrue(hover(gravi), "Curios hover remains on while held");
            }

            // An empty drill in hotbar slot 0 is the tool the advanced pack should charge during a
            // controller tick.
            ItemStack tool = new ItemStack(Ic2Items.DRILL);
            player.getInventory().setItem(0, tool);
            // The pack's charge is read just before GraviController.tick, so the test can check
            // that the drill's gain equals the pack's loss.
            double pack = ElectricItem.manager.getCharge(gravi);
            GraviController.tick(player);
            double received = ElectricItem.manager.getCharge(tool);
            // Exact equality rules out energy being created as well as lost in the transfer.
            helper.assertTrue(received > 0D
                            && ElectricItem.manager.getCharge(gravi) + received == pack,
                    "advanced Curios pack charges tools without duplication");

            // Sending only the Gravi key also releases jump and mode switch. The tick must turn
            // the worn pack's engine off.
            keys(player, Keyboard.Key.gravi);
            GraviController.tick(player);
            helper.assertTrue(!GraviItems.ADVANCED_JETPACK.get().isJetpackActive(gravi),
                    "V controls the equipped Curios engine");
        } finally {
            GraviController.forget(player);
            IC2.keyboard.removePlayerReferences(player);
        }
        helper.succeed();
    }
}
