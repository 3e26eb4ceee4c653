// Stand-in for FML's IConfigSpec (NeoForge 21.1), which can't be had here: a config spec the loader loads.
package net.neoforged.fml.config;

public interface IConfigSpec {
    /** Loads every value at its default, as a fresh config file would. */
    void load();
}
