// Stand-in for Minecraft's DeathMessageType (Minecraft 1.21.1), which can't be had here: the death message of a damage type.
package net.minecraft.world.damagesource;

public enum DeathMessageType {
    DEFAULT, FALL_VARIANTS, INTENTIONAL_GAME_DESIGN
}
