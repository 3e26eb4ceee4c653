// Stand-in for FML's ModContainer (NeoForge 21.1), which can't be had here: the configs a loaded mod registered.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final List<ModConfig> configs = new ArrayList<>();

    public List<ModConfig> getConfigs() { return configs; }
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) { configs.add(new ModConfig(type, spec)); }
    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) { registerConfig(type, spec); }
}
