package ic2.core.gametest;

import net.minecraft.gametest.framework.GameTestHelper;

public final class Ic2GameTestAssertions {
    private static final double TOLERANCE = 1.0E-6;

    /** Fails the game test when the two values differ by more than a rounding error. */
    public static void assertNear(GameTestHelper helper, double actual, double expected, String message) {
        helper.assertTrue(Math.abs(actual - expected) <= TOLERANCE, message + ": expected " + expected + ", got " + actual);
    }

    private Ic2GameTestAssertions() {
    }
}
