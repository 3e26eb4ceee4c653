/*
 * Runs the Gravi equipment on a test server, with a fresh player for each test. It covers charging
 * and FE capabilities, packs that charge the player's tools, the Gravi chestplate's paid flight
 * and its flight lease, key handling through IC2.keyboard, jetpack thrust and hover, and armour
 * protection. Key presses are sent with keys and take effect on the ticks that follow, and charge
 * costs are checked in whole ticks.
 */
package ic2.core.item.gravi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.TestHost;
import ic2.api.item.ElectricItem;
import ic2.core.IC2;
import ic2.core.energy.compat.PowerConfig;
import ic2.core.item.ElectricItemManager;
import ic2.core.util.Keyboard;
import ic2.core.util.StackUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.registries.DeferredItem;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GraviSuiteTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void boot() {
        level = TestHost.server();
        player = TestHost.player(level);
    }

    static ItemStack charged(DeferredItem<? extends Item> item, double charge) {
        return ElectricItemManager.getCharged(item.get(), charge);
    }

    static double charge(ItemStack stack) {
        return ElectricItem.manager.getCharge(stack);
    }

    static void engine(ItemStack stack, boolean on) {
        // The engine flag is written into the stack's NBT directly, so a test can start with the
        // engine on without pressing the Gravi key.
        StackUtil.getOrCreateNbtData(stack).putBoolean(GraviController.ENGINE, on);
    }

    private void keys(Keyboard.Key... pressed) {
        // The pressed keys become one bitmask for the player. An empty call releases every key,
        // and the state holds until the next call.
        IC2.keyboard.processKeyUpdate(player, Keyboard.Key.toInt(List.of(pressed)));
    }

    @Test
    void equipmentStacksToOneTakesFeOneToOneAndKeepsItsChargeWhenSaved() {
        for (DeferredItem<? extends Item> entry : GraviItems.EQUIPMENT) {
            ItemStack stack = new ItemStack(entry.get());
            // Each piece stacks to one and takes 32 FE as 32 charge. The simulated call leaves the
            // charge at 0, and saving and parsing the stack keeps the 32.
            assertEquals(1, stack.getMaxStackSize(), entry.getId().toString());
            IEnergyStorage fe = stack.getCapability(Capabilities.EnergyStorage.ITEM);
            assertEquals(32, fe.receiveEnergy(32, true));
            assertEquals(0, charge(stack), "a simulated receive changes nothing");
            assertEquals(32, fe.receiveEnergy(32, false));
            assertEquals(32, charge(ItemStack.parseOptional(level.registryAccess(), (CompoundTag) stack.save(level.registryAccess()))));
        }
        PowerConfig.RF_ENABLED.set(false);
        assertNull(new ItemStack(GraviItems.VAJRA.get()).getCapability(Capabilities.EnergyStorage.ITEM));
    }

    @Test
    void capacitiesAndWhoGivesChargeAway() {
        assertEquals(60_000_000, ElectricItem.manager.getMaxCharge(new ItemStack(GraviItems.ULTIMATE_LAPPACK.get())));
        assertEquals(60_000_000, ElectricItem.manager.getMaxCharge(new ItemStack(GraviItems.GRAVI_CHEST.get())));
        assertEquals(3_000_000, ElectricItem.manager.getMaxCharge(new ItemStack(GraviItems.ADVANCED_NANO.get())));
        for (DeferredItem<? extends Item> tool : List.of(GraviItems.ADVANCED_DRILL, GraviItems.ADVANCED_CHAINSAW, GraviItems.GRAVI_TOOL, GraviItems.VAJRA)) {
            // When discharged externally with the transfer limit ignored, tools give nothing and
            // packs give the 100 asked.
            assertEquals(0, ElectricItem.manager.discharge(charged(tool, 500), 100, 4, true, true, false), tool.getId().toString());
        }
        for (DeferredItem<? extends Item> pack : List.of(GraviItems.ADVANCED_LAPPACK, GraviItems.ULTIMATE_LAPPACK, GraviItems.ADVANCED_JETPACK)) {
            assertEquals(100, ElectricItem.manager.discharge(charged(pack, 500), 100, 4, true, true, false), pack.getId().toString());
        }
    }

    @Test
    void wornPackChargesInventoryToolsOnThePlayerTick() {
        // The worn ultimate lappack moves its whole 1 000 into the empty advanced drill in slot 4
        // within one tick.
        ItemStack pack = charged(GraviItems.ULTIMATE_LAPPACK, 1_000);
        ItemStack drill = new ItemStack(GraviItems.ADVANCED_DRILL.get());
        player.getInventory().setItem(4, drill);
        player.setItemSlot(EquipmentSlot.CHEST, pack);
        TestHost.tick(level, 1);
        assertEquals(1_000, charge(drill));
        assertEquals(0, charge(pack));
    }

    @Test
    void oneTransferLimitIsSharedByAllToolsAndNoEnergyIsMade() {
        ItemStack pack = charged(GraviItems.ADVANCED_LAPPACK, 100_000);
        for (int i = 0; i < 5; i++) player.getInventory().setItem(i, new ItemStack(GraviItems.ADVANCED_DRILL.get()));
        player.getInventory().setItem(5, charged(GraviItems.ULTIMATE_LAPPACK, 0));
        // chargeInventory is called directly, once. The five drills together get 30 000, and the
        // pack drops from 100 000 to 70 000, so no energy is created. The ultimate lappack in slot
        // 5 is skipped.
        GraviController.chargeInventory(player, pack);
        assertEquals(70_000, charge(pack));
        assertEquals(30_000, player.getInventory().items.stream().mapToDouble(GraviSuiteTest::charge).sum(), "packs are not charged as tools");
    }

    @Test
    void graviChestFliesForItsChargeAndLandsWhenEmptyOrTakenOff() {
        ItemStack chest = charged(GraviItems.GRAVI_CHEST, 1_000);
        engine(chest, true);
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        // While standing on the ground no charge is spent, and the server also updates
        // clientAbilities.
        player.setOnGround(true);
        TestHost.tick(level, 1);
        assertTrue(player.getAbilities().mayfly && player.clientAbilities.mayfly, "the client is told");
        assertEquals(1_000, charge(chest), "standing costs nothing");
        player.setOnGround(false);
        player.getAbilities().flying = true;
        // Flying costs 64 a tick, 128 over two ticks. A boosted tick costs 192, three times that,
        // and raises the client's flying speed to 0.1.
        TestHost.tick(level, 2);
        assertEquals(1_000 - 2 * 64, charge(chest));
        keys(Keyboard.Key.boost);
        TestHost.tick(level, 1);
        assertEquals(1_000 - 2 * 64 - 192, charge(chest));
        assertEquals(0.1F, player.clientAbilities.getFlyingSpeed(), 1e-6);

        // Taking the chest off ends flight and restores the normal 0.05 speed on the next tick.
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        TestHost.tick(level, 1);
        assertFalse(player.getAbilities().mayfly || player.getAbilities().flying || player.clientAbilities.mayfly);
        assertEquals(0.05F, player.getAbilities().getFlyingSpeed(), 1e-6);

        // Boost is still held from the earlier keys call, so a chest with only 100 charge can't
        // pay a 192 tick, and flight ends.
        ItemStack low = charged(GraviItems.GRAVI_CHEST, 100);
        engine(low, true);
        player.setItemSlot(EquipmentSlot.CHEST, low);
        player.getAbilities().flying = true;
        TestHost.tick(level, 1);
        assertFalse(player.getAbilities().mayfly || player.clientAbilities.mayfly, "a battery that can't pay a boosted tick ends the flight");
    }

    @Test
    void theFlightLeaseRestoresWhatThePlayerHadBefore() {
        // The player could already fly, at speed 0.08, before wearing the chest; forget ends the
        // lease and gives both back.
        player.getAbilities().mayfly = true;
        player.getAbilities().setFlyingSpeed(0.08F);
        ItemStack chest = charged(GraviItems.GRAVI_CHEST, 1_000);
        engine(chest, true);
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        GraviController.tick(player);
        GraviController.forget(player);
        assertTrue(player.getAbilities().mayfly);
        assertEquals(0.08F, player.getAbilities().getFlyingSpeed(), 1e-6);

        // A tick in creative, then one in survival, then removing the chest leaves no mayfly. The
        // permission that creative gave is not kept as the player's own.
        player.setGameMode(GameType.CREATIVE);
        GraviController.tick(player);
        player.setGameMode(GameType.SURVIVAL);
        GraviController.tick(player);
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        GraviController.tick(player);
        assertFalse(player.getAbilities().mayfly, "creative permission is not kept by the lease");

        // A lease tag left in persistent data, as after a restart, is treated as ended. The saved
        // mayFly false and speed are applied, and the tag is removed.
        player.getAbilities().mayfly = player.getAbilities().flying = true;
        CompoundTag saved = new CompoundTag();
        saved.putBoolean("mayFly", false);
        saved.putFloat("speed", 0.05F);
        player.getPersistentData().put("ic2_gravi_flight_lease", saved);
        GraviController.tick(player);
        assertFalse(player.getAbilities().mayfly || player.getAbilities().flying, "a lease saved before a restart is ended");
        assertFalse(player.getPersistentData().contains("ic2_gravi_flight_lease"));
    }

    @Test
    void theGraviKeyTogglesOncePerPress() {
        ItemStack chest = charged(GraviItems.GRAVI_CHEST, 1_000);
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        // Holding the Gravi key for three ticks toggles the engine once, to on. Releasing it for a
        // tick and pressing it again toggles it off.
        keys(Keyboard.Key.gravi);
        TestHost.tick(level, 3);
        assertTrue(player.getAbilities().mayfly, "held key toggles once");
        keys();
        TestHost.tick(level, 1);
        keys(Keyboard.Key.gravi);
        TestHost.tick(level, 1);
        assertFalse(player.getAbilities().mayfly);
        assertFalse(GraviController.engineEnabled(chest, (GraviFlight) chest.getItem()));
    }

    @Test
    void wornJetpacksThrustFor16EuUnderServerTicksWhileTheirEngineIsOn() {
        ItemStack nano = charged(GraviItems.ADVANCED_NANO, 1_000);
        player.setItemSlot(EquipmentSlot.CHEST, nano);
        // The advanced nano chest's thrust costs 16 for one tick with jump held, so 1 000 − 16 =
        // 984, and the player rises.
        keys(Keyboard.Key.jump);
        TestHost.tick(level, 1);
        assertEquals(984, charge(nano));
        assertTrue(player.getDeltaMovement().y > 0);
        ItemStack gravi = charged(GraviItems.GRAVI_CHEST, 1_000);
        engine(gravi, true);
        player.setItemSlot(EquipmentSlot.CHEST, gravi);
        // Jump is still held, but the Gravi chest spends nothing on thrust.
        TestHost.tick(level, 1);
        assertEquals(1_000, charge(gravi), "the Gravi chestplate has no thrusters");
        ItemStack pack = charged(GraviItems.ADVANCED_JETPACK, 1_000);
        GraviPack jetpack = GraviItems.ADVANCED_JETPACK.get();
        player.setItemSlot(EquipmentSlot.CHEST, pack);
        // Jump together with the Gravi key toggles the jetpack's engine off, so it neither thrusts
        // nor spends, and its tooltip reads "Engine: Off".
        keys(Keyboard.Key.jump, Keyboard.Key.gravi);
        TestHost.tick(level, 1);
        assertFalse(jetpack.isJetpackActive(pack));
        assertEquals(1_000, charge(pack), "the Gravi key stops the thrust");
        List<Component> tooltip = new ArrayList<>();
        jetpack.appendHoverText(pack, Item.TooltipContext.EMPTY, tooltip, null);
        assertTrue(tooltip.stream().anyMatch(line -> line.getString().equals("Engine: Off")), tooltip.toString());
    }

    @Test
    void jumpAndModeSwitchToggleHoverOncePerPressAndLandingEndsIt() {
        ItemStack pack = charged(GraviItems.ADVANCED_JETPACK, 1_000);
        player.setItemSlot(EquipmentSlot.CHEST, pack);
        keys(Keyboard.Key.jump, Keyboard.Key.modeSwitch);
        // Jump plus mode switch, held for three ticks, sets hover_mode once. Hovering costs 8 a
        // tick: 1 000 − 24.
        TestHost.tick(level, 3);
        assertTrue(StackUtil.getTag(pack).getBoolean("hover_mode"), "a held combo toggles once");
        assertEquals(1_000 - 3 * 8, charge(pack), "hovering pays one unit a tick");
        // Releasing mode switch for a tick makes the next jump plus mode switch a fresh press.
        keys(Keyboard.Key.jump);
        TestHost.tick(level, 1);
        keys(Keyboard.Key.jump, Keyboard.Key.modeSwitch);
        TestHost.tick(level, 1);
        assertFalse(StackUtil.getTag(pack).getBoolean("hover_mode"), "a fresh press toggles it off");
        // After a tick with no keys, the combo is pressed while on the ground; hover turns on and
        // stays on for both ticks.
        keys();
        TestHost.tick(level, 1);
        keys(Keyboard.Key.jump, Keyboard.Key.modeSwitch);
        player.setOnGround(true);
        TestHost.tick(level, 2);
        assertTrue(StackUtil.getTag(pack).getBoolean("hover_mode"), "on through a takeoff");
        // Releasing jump while still on the ground ends hover.
        keys();
        TestHost.tick(level, 1);
        assertFalse(StackUtil.getTag(pack).getBoolean("hover_mode"), "landing without jump ends it");
    }

    @Test
    void chestplatesProtectAndTheGraviChestPutsOutFire() {
        GraviNanoChest nano = GraviItems.ADVANCED_NANO.get();
        // The nano chest absorbs damage at 0.9 and has thrusters with its engine on by default;
        // the Gravi chest absorbs at 1.2.
        assertEquals(0.9, nano.getDamageAbsorptionRatio());
        assertTrue(nano.hasThrusters() && GraviController.engineEnabled(new ItemStack(nano), nano));
        GraviChest gravi = GraviItems.GRAVI_CHEST.get();
        assertEquals(1.2, gravi.getDamageAbsorptionRatio());
        ItemStack chest = charged(GraviItems.GRAVI_CHEST, 100_000);
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        // With the Gravi chest worn and charged, 40 fire ticks are gone after one tick, and the
        // worn stack is still the same object.
        player.setRemainingFireTicks(40);
        TestHost.tick(level, 1);
        assertFalse(player.isOnFire());
        assertSame(chest, player.getItemBySlot(EquipmentSlot.CHEST));
    }
}
