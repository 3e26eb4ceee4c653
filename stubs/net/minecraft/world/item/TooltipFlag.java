// Stand-in for Minecraft's TooltipFlag (Minecraft 1.21.1), which can't be had here: whether advanced tooltips are on.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
