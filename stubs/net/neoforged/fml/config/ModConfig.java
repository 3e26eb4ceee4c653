// Stand-in for FML's ModConfig (NeoForge 21.1), which can't be had here: a config spec registered by a mod.
package net.neoforged.fml.config;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;

    public ModConfig(Type type, IConfigSpec spec) {
        this.type = type;
        this.spec = spec;
    }

    public Type getType() { return type; }
    public IConfigSpec getSpec() { return spec; }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }
}
