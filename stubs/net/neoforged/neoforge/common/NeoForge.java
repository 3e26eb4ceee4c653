// Stand-in for NeoForge's NeoForge class (NeoForge 21.1), which can't be had here: the game-wide event bus (remade at each boot by the stand-in loader).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
