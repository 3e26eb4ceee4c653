// Stand-in for NeoForge's Dist (NeoForge 21.1), which can't be had here: the physical side a mod is loaded on.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() { return this == CLIENT; }
}
