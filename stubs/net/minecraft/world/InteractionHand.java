// Stand-in for Minecraft's InteractionHand (Minecraft 1.21.1), which can't be had here: the two hands.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
