// Stand-in for Minecraft's DeltaTracker (Minecraft 1.21.1), which can't be had here: frame timing handed to HUD layers, unused here.
package net.minecraft.client;

public interface DeltaTracker {
    /**
     * No timing methods here, unlike Minecraft's, which reports tick deltas.
     */
    DeltaTracker ZERO = new DeltaTracker() {};
}
