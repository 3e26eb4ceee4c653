// Stand-in for Minecraft's DamageScaling (Minecraft 1.21.1), which can't be had here: how a damage type scales with difficulty.
package net.minecraft.world.damagesource;

public enum DamageScaling {
    NEVER, WHEN_CAUSED_BY_LIVING_NON_PLAYER, ALWAYS
}
