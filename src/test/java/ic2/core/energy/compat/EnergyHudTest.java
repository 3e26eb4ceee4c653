/*
 * Renders the energy HUD layer on the test client and compares the recorded draw calls (fill, text
 * and item lines) with exact expectations. The tests cover the panel layout and its numbers, the
 * cases where nothing is drawn, and how corner, offsets, scale and opacity place the panel on
 * screen. They also cover the cap on rows, the five-tick rescan of carried items, and the short
 * number format.
 */
package ic2.core.energy.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.TestHost;
import ic2.core.init.IC2ClientConfig;
import ic2.core.item.ElectricItemManager;
import ic2.core.item.gravi.GraviController;
import ic2.core.item.gravi.GraviItems;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2Items;
import ic2.core.util.StackUtil;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class EnergyHudTest {
    private static final IC2ClientConfig.EnergyHud CONFIG = IC2ClientConfig.energyHud;

    /**
     * One item line is drawn per listed row, so counting them counts the rows.
     */
    private static long rows(Minecraft mc) {
        return mc.render().drawn().stream().filter(line -> line.startsWith("item ")).count();
    }

    @Test
    void hudLayerDrawsTheTotalAndARowPerCarriedItem() {
        Minecraft mc = TestHost.client();
        ItemStack batbox = new ItemStack(Ic2Blocks.BATBOX);
        StackUtil.getOrCreateNbtData(batbox).putDouble("energy", 30_000);
        mc.player.getInventory().setItem(20, batbox);
        ItemStack jetpack = ElectricItemManager.getCharged(GraviItems.ADVANCED_JETPACK.get(), 750_000);
        StackUtil.getOrCreateNbtData(jetpack).putBoolean(GraviController.ENGINE, false);
        mc.player.setItemSlot(EquipmentSlot.CHEST, jetpack);
        ItemStack drill = ElectricItemManager.getCharged(Ic2Items.DRILL, 3_000);
        mc.player.getInventory().setItem(0, drill); // the selected slot: listed once, as the hand

        // The total 783.0k is 3k + 750k + 30k, and the 3.1M capacity is 30k + 3.0M + 40k, rounded.
        // Rows run hand, armour, inventory, 29 px apart. Each bar track spans x 32 to 254, which
        // is 222 px: 10% fills 22 px to 54, 25% fills 55.5 px to 87, and 75% fills 166.5 px to
        // 198. The %s placeholders take the stack names, and %% gives a literal percent sign.
        assertEquals("""
                fill 4 4 260 122 #cc17222e
                text 10 9 #ffe3f1f3 Carried energy
                text 10 21 #ffffffff 783.0k / 3.1M RF
                item 10 38 ic2:drill
                text 32 35 #ffe3f1f3 %s
                text 32 45 #ffc4d2dc Hand | 10%% | 3.0k / 30.0k RF
                fill 32 57 254 60 #ff405569
                fill 32 57 54 60 #ffff655c
                item 10 67 ic2:advanced_jetpack
                text 32 64 #ffe3f1f3 Advanced Jetpack - Off
                text 32 74 #ffc4d2dc Armor | 25%% | 750.0k / 3.0M RF
                fill 32 86 254 89 #ff405569
                fill 32 86 87 89 #ffffc159
                item 10 96 ic2:batbox
                text 32 93 #ffe3f1f3 %s
                text 32 103 #ffc4d2dc Inventory | 75%% | 30.0k / 40.0k RF
                fill 32 115 254 118 #ff405569
                fill 32 115 198 118 #ff63d7b0
                """.formatted(drill.getHoverName().getString(), batbox.getHoverName().getString()),
                String.join("\n", mc.render().drawn()) + "\n");

        // With misc.graviHud off, the jetpack's name loses its " - Off" engine suffix.
        IC2ClientConfig.misc.graviHud.set(false);
        assertTrue(mc.render().drawn().contains("text 32 64 #ffe3f1f3 Advanced Jetpack"), "engine state only with misc.graviHud");
    }

    @Test
    void nothingIsDrawnWhenOffHiddenSpectatingOrUnderAScreen() {
        Minecraft mc = TestHost.client();
        mc.player.setItemSlot(EquipmentSlot.OFFHAND, ElectricItemManager.getCharged(Ic2Items.RE_BATTERY, 100));
        assertNotEquals(List.of(), mc.render().drawn());
        // Each hiding condition is switched back before the next, so every empty frame has a
        // single cause.
        CONFIG.enabled.set(false);
        assertEquals(List.of(), mc.render().drawn(), "HUD off");
        CONFIG.enabled.set(true);
        mc.options.hideGui = true;
        assertEquals(List.of(), mc.render().drawn(), "GUI hidden");
        mc.options.hideGui = false;
        mc.player.setGameMode(GameType.SPECTATOR);
        assertEquals(List.of(), mc.render().drawn(), "spectator");
        mc.player.setGameMode(GameType.SURVIVAL);
        mc.setScreen(new Screen(Component.empty()) {});
        assertEquals(List.of(), mc.render().drawn(), "a screen open");
    }

    @Test
    void cornerOffsetsScaleAndOpacityKeepThePanelInsideTheScreen() {
        Minecraft mc = TestHost.client();
        mc.player.setItemSlot(EquipmentSlot.OFFHAND, ElectricItemManager.getCharged(Ic2Items.RE_BATTERY, 100));
        // Corner 4 puts the 256×60 panel at the bottom right.
        CONFIG.corner.set(4);
        assertEquals("fill 167 112 423 172 #cc17222e", mc.render().drawn().getFirst(), "4 px off the right, 64 + 4 off the bottom");
        // At scale 1.5 the panel grows to 384×90, and opacity 1.0 turns the fill alpha from cc to
        // ff. The 2000 px offsets are clamped, so the panel ends at the opposite edge: top left
        // for corner 4, and bottom right (426 − 384 = 42, 240 − 90 = 150) for corner 1.
        CONFIG.scale.set(1.5);
        CONFIG.opacity.set(1.0);
        CONFIG.offsetX.set(2000);
        CONFIG.offsetY.set(2000);
        assertEquals("fill 0 0 384 90 #ff17222e", mc.render().drawn().getFirst(), "pushed out at the top left");
        CONFIG.corner.set(1);
        assertEquals("fill 42 150 426 240 #ff17222e", mc.render().drawn().getFirst(), "pushed out at the bottom right");
    }

    @Test
    void rowsPastMaxRowsOrTheScreenHeightAreSummedUp() {
        Minecraft mc = TestHost.client();
        // Five batteries in the hotbar give five candidate rows.
        for (int slot = 0; slot < 5; slot++) {
            mc.player.getInventory().setItem(slot, ElectricItemManager.getCharged(Ic2Items.RE_BATTERY, 1_000));
        }
        // Only four rows fit the screen height, so the fifth becomes a "+1 more" line. With
        // maxRows 2, the other three are folded the same way.
        assertEquals(4, rows(mc), "240 px leave room for four rows");
        assertEquals("text 10 152 #ffc4d2dc +1 more", mc.render().drawn().getLast());
        CONFIG.maxRows.set(2);
        assertEquals(2, rows(mc));
        assertEquals("text 10 94 #ffc4d2dc +3 more", mc.render().drawn().getLast());
    }

    @Test
    void rescansEveryFiveTicksOrWhenThePlayerOrInventoryOptionChanges() {
        Minecraft mc = TestHost.client();
        mc.player.getInventory().setItem(0, ElectricItemManager.getCharged(Ic2Items.DRILL, 100));
        mc.player.getInventory().setItem(3, ElectricItemManager.getCharged(Ic2Items.RE_BATTERY, 100));
        assertEquals(2, rows(mc));
        // An item added after a scan stays unseen until the next rescan.
        mc.player.getInventory().setItem(12, ElectricItemManager.getCharged(Ic2Items.RE_BATTERY, 100));
        for (int tick = 0; tick < 4; tick++) mc.tick();
        assertEquals(2, rows(mc), "four ticks on: the old scan");
        mc.tick();
        assertEquals(3, rows(mc), "five ticks on: rescanned");
        // Turning includeInventory off rescans at once, leaving only the drill in the selected
        // slot, listed as the hand.
        CONFIG.includeInventory.set(false);
        assertEquals(1, rows(mc), "only the hand without hotbar and inventory");
        // The new player keeps the old tick count, so only the change of player, not the tick
        // timer, can start the rescan.
        LocalPlayer next = new LocalPlayer(mc.level);
        next.tickCount = mc.player.tickCount;
        mc.player = next;
        assertEquals(List.of(), mc.render().drawn(), "a new player carrying nothing");
    }

    @Test
    void numberShortensToOneDecimalAndRollsOverToTheNextUnit() {
        // 999.4 stays below 1000 and prints with no decimals. 1 234 becomes 1.2k, 1 000 000 rolls
        // over to 1.0M, and 2.5e9 to 2.5G.
        assertEquals("999", EnergyHud.number(999.4));
        assertEquals("1.2k", EnergyHud.number(1_234));
        assertEquals("1.0M", EnergyHud.number(1_000_000));
        assertEquals("2.5G", EnergyHud.number(2_500_000_000D));
    }
}
