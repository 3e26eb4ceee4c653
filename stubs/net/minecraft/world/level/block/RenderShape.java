// Stand-in for Minecraft's RenderShape (Minecraft 1.21.1), which can't be had here: how a block is drawn.
package net.minecraft.world.level.block;

/**
 * Lacks Minecraft's ENTITYBLOCK_ANIMATED.
 */
public enum RenderShape {
    INVISIBLE, MODEL
}
