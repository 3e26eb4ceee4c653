// Stand-in for NeoForge's ClientPlayerNetworkEvent (NeoForge 21.1), which can't be had here: posted when the client player logs out.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
