/*
 * Checks how CarriedEnergy.read turns a carried stack into a HUD entry. It returns null for an
 * empty slot or a stack of more than one, reads a NaN charge as 0, and caps a charge above
 * capacity at the capacity. The entry holds its own copy of the stack, not the one passed in.
 */
package ic2.core.energy.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import ic2.TestHost;
import ic2.core.item.ElectricItemManager;
import ic2.core.ref.Ic2Items;
import ic2.core.util.StackUtil;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class CarriedEnergyTest {
    @Test
    void readSkipsEmptySlotsAndStacksBoundsTheChargeAndKeepsACopy() {
        TestHost.client();
        ItemStack battery = ElectricItemManager.getCharged(Ic2Items.RE_BATTERY, 5_000);
        assertNull(CarriedEnergy.read(ItemStack.EMPTY, "hand", ""), "empty slot");
        assertNull(CarriedEnergy.read(battery.copyWithCount(2), "hand", ""), "a stack of two would count its charge twice");

        // The charge is written straight into the stack's NBT, so read sees values that normal
        // charging would not store. The value 1e9 is capped at the RE battery's 10 000, which
        // gives a fraction of 1.
        StackUtil.getOrCreateNbtData(battery).putDouble("charge", Double.NaN);
        assertEquals(0, CarriedEnergy.read(battery, "hand", "").stored(), "NaN charge");
        StackUtil.getOrCreateNbtData(battery).putDouble("charge", 1e9);
        CarriedEnergy.Entry full = CarriedEnergy.read(battery, "hand", "");
        assertEquals(10_000, full.stored(), "charge over capacity");
        assertEquals(1, full.fraction());
        assertNotSame(battery, full.stack(), "the row holds a copy, the carried stack is left alone");
    }
}
