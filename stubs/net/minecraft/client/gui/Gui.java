// Stand-in for Minecraft's in-game Gui (Minecraft 1.21.1), which can't be had here: draws the registered HUD layers in order.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;

public class Gui {
    private final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();

    public void addLayer(ResourceLocation id, LayeredDraw.Layer layer) { layers.put(id, layer); }
    /**
     * Always passes a zero tracker; Minecraft's render takes the frame's tracker.
     */
    public void render(GuiGraphics graphics) { layers.values().forEach(l -> l.render(graphics, DeltaTracker.ZERO)); }
}
