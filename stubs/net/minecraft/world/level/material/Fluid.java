// Stand-in for Minecraft's Fluid (Minecraft 1.21.1), which can't be had here: a fluid type, only used as a map key here.
package net.minecraft.world.level.material;

public abstract class Fluid {
}
