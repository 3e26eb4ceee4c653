// Stand-in for NeoForge's ICapabilityProvider (NeoForge 21.1), which can't be had here: gives an object's capability.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
