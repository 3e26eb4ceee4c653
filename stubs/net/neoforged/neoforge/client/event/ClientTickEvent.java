// Stand-in for NeoForge's ClientTickEvent (NeoForge 21.1), which can't be had here: posted after each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {
    }
}
