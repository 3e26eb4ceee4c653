// Stand-in for Mojang's DataFixerUpper Lifecycle, which can't be had here: a registry's stability marker.
package com.mojang.serialization;

public final class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle();

    public static Lifecycle stable() { return STABLE; }

    private Lifecycle() {
    }
}
