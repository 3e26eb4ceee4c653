/*
 * Drives the energy HUD settings screen through the test client. F8 opens it over the current
 * screen, and clicks and drags on its widgets change IC2ClientConfig.energyHud. The drawn frame
 * shows the labels and a preview, and Done returns to the screen that was open before. The widgets
 * sit in one column 22 px apart, starting at y 48, with Reset and Done on a bottom row at y 226.
 */
package ic2.core.energy.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.TestHost;
import ic2.core.init.IC2ClientConfig;
import ic2.core.item.ElectricItemManager;
import ic2.core.ref.Ic2Items;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.Test;

class EnergyHudSettingsScreenTest {
    private static final IC2ClientConfig.EnergyHud CONFIG = IC2ClientConfig.energyHud;

    private static String frame(Minecraft mc) {
        return String.join("\n", mc.render().drawn());
    }

    /** The labels of the eight setting widgets, top to bottom. */
    private static List<String> labels(Minecraft mc) {
        // Each drawn text line reads "text x y colour label". Splitting into at most five parts
        // keeps a label with spaces, such as "Include inventory: ON", whole in part 4.
        return mc.render().drawn().stream().filter(line -> line.startsWith("text ")).limit(8)
                .map(line -> line.split(" ", 5)[4]).toList();
    }

    @Test
    void settingsKeyOpensTheScreenWhoseWidgetsSetTheConfigAndDoneGoesBack() {
        Minecraft mc = TestHost.client();
        Screen previous = new Screen(Component.empty()) {};
        mc.setScreen(previous);
        mc.pressKey(297); // F8
        mc.tick();
        Screen screen = mc.screen;
        assertTrue(screen instanceof EnergyHudSettingsScreen);
        String shown = frame(mc);
        assertTrue(shown.contains("text 73 44 #ffffffff Visible: ON"));
        // With no electric items on the player, the preview shows sample drill and battery rows.
        assertTrue(shown.contains(" ic2:drill") && shown.contains(" ic2:re_battery"), "the sample items while the player carries none");

        screen.mouseClicked(20, 48, 0);
        assertFalse(CONFIG.enabled.get());
        shown = frame(mc);
        assertTrue(shown.contains("Visible: OFF") && shown.contains("The HUD is hidden"));
        screen.mouseClicked(20, 48, 0); // on again, for the preview

        screen.mouseClicked(100, 114, 0); // the rows slider
        // Dragging the rows slider 70 px to the left lowers it to 2.
        screen.mouseDragged(30, 114, 0, -70, 0);
        assertEquals(2, CONFIG.maxRows.get());
        // Giving the player a batpack switches the preview from the samples to the player's own
        // items.
        mc.player.setItemSlot(EquipmentSlot.OFFHAND, ElectricItemManager.getCharged(Ic2Items.BATPACK, 100));
        shown = frame(mc);
        assertTrue(shown.contains("Rows: 2") && shown.contains(" ic2:batpack") && !shown.contains(" ic2:drill"), "the player's own items");

        screen.mouseClicked(300, 226, 0); // Done
        assertSame(previous, mc.screen);
    }

    @Test
    void everyWidgetSetsWhatItsLabelSaysAndResetRestoresTheDefaults() {
        Minecraft mc = TestHost.client();
        mc.pressKey(297);
        mc.tick();
        // y runs 48, 70, and so on up to 202: one click at x 202 on each of the eight widgets. It
        // flips each toggle and drives each slider to its maximum, and it moves the corner from 1
        // to 2, "Top right".
        for (int y = 48; y <= 202; y += 22) {
            mc.screen.mouseClicked(202, y, 0); // toggles, and sliders at their right end
        }
        assertEquals(List.of(false, false, 1.5, 12, 1.0, 2, 427, 240), List.of(CONFIG.enabled.get(), CONFIG.includeInventory.get(),
                CONFIG.scale.get(), CONFIG.maxRows.get(), CONFIG.opacity.get(), CONFIG.corner.get(), CONFIG.offsetX.get(), CONFIG.offsetY.get()));
        assertEquals(List.of("Visible: OFF", "Include inventory: OFF", "Scale: 150%", "Rows: 12", "Opacity: 100%", "Corner: Top right",
                "Offset X: 427", "Offset Y: 240"), labels(mc));
        // Three more clicks on the corner widget at y 158 step it 2 → 3 → 4 → 1.
        for (int click = 0; click < 3; click++) {
            mc.screen.mouseClicked(202, 158, 0);
        }
        assertEquals(1, CONFIG.corner.get(), "the corner wraps round after the fourth");

        mc.screen.mouseClicked(20, 226, 0); // Reset
        assertEquals(List.of("Visible: ON", "Include inventory: ON", "Scale: 100%", "Rows: 6", "Opacity: 80%", "Corner: Top left",
                "Offset X: 4", "Offset Y: 4"), labels(mc));
    }
}
