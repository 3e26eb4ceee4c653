// Stand-in for NeoForge's RegisterGuiLayersEvent (NeoForge 21.1), which can't be had here: adds a mod's HUD layers to the GUI.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final Gui gui;

    public RegisterGuiLayersEvent(Gui gui) {
        this.gui = gui;
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) { gui.addLayer(id, layer); }
}
