// Stand-in for Minecraft's client Options (Minecraft 1.21.1), which can't be had here: the hide-GUI switch and the key mappings in use.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean hideGui;
    /**
     * A growable list in this stub; Minecraft's keyMappings is an array.
     */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}
