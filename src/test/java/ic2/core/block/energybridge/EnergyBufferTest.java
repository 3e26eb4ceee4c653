/*
 * Tests EnergyBuffer on its own: separate per-tick input and output budgets keyed by the tick
 * number passed in, the capacity cap, simulated calls, FE conversion by a ratio, and the clamping
 * done by restore.
 */
package ic2.core.block.energybridge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EnergyBufferTest {
    @Test
    void inputAndOutputBudgetsAreSeparateAndResetOnANewTick() {
        EnergyBuffer buffer = new EnergyBuffer(1_000);
        // The arguments are amount, tick, per-tick limit and simulate: 150 offered with a limit of
        // 100 takes 100.
        assertEquals(100, buffer.accept(150, 1, 100, false));
        assertEquals(0, buffer.accept(50, 1, 100, false), "input budget spent for this tick");
        assertEquals(60, buffer.extract(60, 1, 60, false), "output has its own budget");
        assertEquals(0, buffer.available(1, 60));
        // A new tick number resets the input budget; stored is now 100 - 60 + 100 = 140.
        assertEquals(100, buffer.accept(150, 2, 100, false), "next tick starts afresh");
        assertEquals(60, buffer.available(2, 60));
    }

    @Test
    void acceptStopsAtCapacityAndSimulationChangesNothing() {
        EnergyBuffer buffer = new EnergyBuffer(250);
        assertEquals(250, buffer.accept(400, 1, 1_000, true));
        assertEquals(0, buffer.stored());
        assertEquals(250, buffer.accept(400, 1, 1_000, false));
        assertEquals(0, buffer.free());
        // NaN is taken as nothing.
        assertEquals(0, buffer.accept(Double.NaN, 2, 1_000, false));
    }

    @Test
    void feIsFlooredSoSimulatedAndCommittedAmountsAgree() {
        EnergyBuffer buffer = new EnergyBuffer(10);
        // The ratio is FE per EU: 7 FE store 7 / 0.75 = 9.33 EU of the 10 EU of room.
        assertEquals(7, buffer.receiveFe(7, 0.75, 1, 100, true), "7 FE fit as 9.33 EU");
        assertEquals(7, buffer.receiveFe(7, 0.75, 1, 100, false));
        assertEquals(7 / 0.75, buffer.stored(), 1e-9);
        assertEquals(0, buffer.receiveFe(5, 0.75, 1, 100, false), "0.67 EU of room is not a whole FE");
        assertEquals(7, buffer.extractFe(100, 0.75, 1, 100, true));
        // Going out, 9.33 EU x 0.75 gives back 7 FE and empties the buffer.
        assertEquals(7, buffer.extractFe(100, 0.75, 1, 100, false));
        assertEquals(0, buffer.stored(), 1e-9);
        // A NaN ratio converts nothing.
        assertEquals(0, buffer.receiveFe(5, Double.NaN, 1, 100, false));
    }

    @Test
    void restoreClampsNanAndOverflow() {
        EnergyBuffer buffer = new EnergyBuffer(500);
        // restore clamps into 0..capacity: NaN and -3 give 0, and 9999 gives 500.
        buffer.restore(Double.NaN);
        assertEquals(0, buffer.stored());
        buffer.restore(9_999);
        assertEquals(500, buffer.stored());
        buffer.restore(-3);
        assertEquals(0, buffer.stored());
    }
}
