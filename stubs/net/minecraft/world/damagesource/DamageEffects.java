// Stand-in for Minecraft's DamageEffects (Minecraft 1.21.1), which can't be had here: the effects of a damage type.
package net.minecraft.world.damagesource;

public enum DamageEffects {
    HURT, THORNS, DROWNING, BURNING, POKING, FREEZING
}
