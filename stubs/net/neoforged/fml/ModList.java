// Stand-in for FML's ModList (NeoForge 21.1), which can't be had here: the ids of the mods the loader was told are present.
package net.neoforged.fml;

import java.util.List;
import java.util.Set;

public class ModList {
    private static ModList instance = new ModList(List.of());
    private final Set<String> mods;

    private ModList(List<String> mods) {
        this.mods = Set.copyOf(mods);
    }

    static void set(List<String> mods) { instance = new ModList(mods); }
    public static ModList get() { return instance; }
    public boolean isLoaded(String modId) { return mods.contains(modId); }
}
