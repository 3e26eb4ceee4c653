/*
 * Screen that edits the energy HUD settings. A column of toggle buttons and sliders writes
 * straight into IC2ClientConfig.energyHud, and each change calls EnergyHud.reset so the HUD scans
 * again. The right side draws EnergyHud.renderPreview in a framed box every frame, so edits show
 * at once. init builds the widgets from the current config values, and the reset button relies on
 * that through rebuildWidgets. When the screen is removed the config spec is saved and the HUD
 * cache cleared.
 */
package ic2.core.energy.compat;

import ic2.core.init.IC2ClientConfig;

import java.util.function.DoubleConsumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public final class EnergyHudSettingsScreen extends Screen
{

/**
 * Key mapping in the ic2.name category; this class only declares it.
 */
public static final KeyMapping KEY = new KeyMapping(
"ic2.keyboard.energy_hud_settings", 297, "ic2.name"
);
/**
 * Screen that onClose shows again.
 */
private final Screen parent;

public EnergyHudSettingsScreen(Screen parent)
{
	super(Component.translatable("ic2.energy_hud.settings"));
	this.parent = parent;
}

/**
 * Width shared by every control; render also uses it to place the preview box. It is set in init.
 */
private int panelWidth;

@Override
protected void init()
{
	IC2ClientConfig.EnergyHud c = IC2ClientConfig.energyHud;

	// Capped at 210 and at half the screen minus 20, which leaves the right half for the preview.
	this.panelWidth = Math.min(210, this.width / 2 - 20);

	int x = 10;
	int y = 38;


	addRenderableWidget(
	Button.builder(toggle(
	"ic2.energy_hud.visible",
	c.enabled.get()
), b ->
	{
	c.enabled.set(!c.enabled.get());

	b.setMessage(toggle(
	"ic2.energy_hud.visible",
	c.enabled.get()
));

	EnergyHud.reset();
})
	.bounds(x, y, this.panelWidth, 20)
	.build()
);

	// Rows are 20 pixels high with a 2-pixel gap.
	y += 22;


	addRenderableWidget(
	Button.builder(toggle(
	"ic2.energy_hud.backpack",
	c.includeInventory.get()
), b ->
	{
	c.includeInventory.set(!c.includeInventory.get());

	b.setMessage(toggle(
	"ic2.energy_hud.backpack",
	c.includeInventory.get()
));

	EnergyHud.reset();
})
	.bounds(x, y, this.panelWidth, 20)
	.build()
);

	y += 22;


	// The scale runs from 0.4 to 1.5 in 0.05 steps and is labelled as a percentage.
	slider(
	x,
	y,
	"scale",
	0.4,
	1.5,
	0.05,
	c.scale.get(),
	c.scale::set,
	true
);

	y += 22;


	slider(
	x,
	y,
	"rows",
	1,
	12,
	1,
	c.maxRows.get(),
	value -> c.maxRows.set((int) value),
	false
);

	y += 22;


	slider(
	x,
	y,
	"opacity",
	0.2,
	1,
	0.05,
	c.opacity.get(),
	c.opacity::set,
	true
);

	y += 22;


	// Cycles through the corners 1..4.
	addRenderableWidget(
	Button.builder(cornerLabel(), b ->
	{
	// 4 % 4 + 1 wraps back to 1, and 1 becomes 2.
	c.corner.set(c.corner.get() % 4 + 1);

	b.setMessage(cornerLabel());

	EnergyHud.reset();
})
	.bounds(x, y, this.panelWidth, 20)
	.build()
);

	y += 22;


	// The range reaches the screen width, or the stored offset if that is larger, so an existing
	// value stays reachable; it never exceeds 2000.
	int maxOffsetX =
	Math.min(
	2000,
	Math.max(
	this.width,
	c.offsetX.get()
)
);

	slider(
	x,
	y,
	"offset_x",
	0,
	maxOffsetX,
	1,
	c.offsetX.get(),
	value -> c.offsetX.set((int) value),
	false
);

	y += 22;


	int maxOffsetY =
	Math.min(
	2000,
	Math.max(
	this.height,
	c.offsetY.get()
)
);

	slider(
	x,
	y,
	"offset_y",
	0,
	maxOffsetY,
	1,
	c.offsetY.get(),
	value -> c.offsetY.set((int) value),
	false
);


	// Restores every HUD option to its default; rebuildWidgets runs init again so labels and
	// slider positions show the new values.
	addRenderableWidget(
	Button.builder(
	Component.translatable("ic2.energy_hud.reset"),
	b ->
	{
	c.enabled.set(c.enabled.getDefault());

	c.includeInventory.set(c.includeInventory.getDefault());

	c.scale.set(c.scale.getDefault());

	c.opacity.set(c.opacity.getDefault());

	c.corner.set(c.corner.getDefault());

	c.maxRows.set(c.maxRows.getDefault());

	c.offsetX.set(c.offsetX.getDefault());

	c.offsetY.set(c.offsetY.getDefault());

	EnergyHud.reset();

	this.rebuildWidgets();
})
	.bounds(
	10,
	this.height - 24,
	this.panelWidth,
	20
)
	.build()
);


	addRenderableWidget(
	Button.builder(
	CommonComponents.GUI_DONE,
	b -> this.onClose()
)
	.bounds(
	this.width - this.panelWidth - 10,
	this.height - 24,
	this.panelWidth,
	20
)
	.build()
);
}


    private static Component toggle(String key, boolean value)
    {
        return Component.translatable(key)
                .append(": ")
                .append(value ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF);
    }

    private static Component cornerLabel()
    {
        return Component.translatable("ic2.energy_hud.corner")
                .append(": ")
                .append(Component.translatable("ic2.energy_hud.corner." + IC2ClientConfig.energyHud.corner.get()));
    }

    private void slider(int x, int y, String key, double min, double max, double step, double value, DoubleConsumer setter, boolean percent)
    {
        // The slider position is normalised to 0..1 from value, min and max, and the instance
        // initializer sets the label at construction.
        addRenderableWidget(new AbstractSliderButton(x, y, this.panelWidth, 20, Component.empty(), (value - min) / (max - min))
        {
            {
                this.updateMessage();
            }

            // Maps the slider position to the nearest step within [min, max].
            private double selected()
            {
                // Snaps to the step grid counted from min. Rows (1 to 12, step 1) at position 0.5
                // gives 1 + round(5.5) = 7, and opacity (0.2 to 1, step 0.05) at 0.5 gives 0.6.
                return Math.clamp(min + Math.round(this.value * (max - min) / step) * step, min, max);
            }

            @Override
            protected void updateMessage()
            {
                this.setMessage(Component.translatable("ic2.energy_hud." + key).append(": " + Math.round(selected() * (percent ? 100 : 1)) + (percent ? "%" : "")));
            }

            @Override
            protected void applyValue()
            {
                // Writes the snapped value to config and clears the HUD's cached scan.
                setter.accept(selected());

                EnergyHud.reset();
            }
        });
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks)
    {
        // Draws the translucent backdrop first, then the widgets, then the titles on top.
        g.fill(0, 0, this.width, this.height, 0xd0101722);
        super.render(g, mouseX, mouseY, partialTicks);
        g.drawCenteredString(this.font, this.title, this.width / 2, 8, 0xffe3f1f3);
        g.drawCenteredString(this.font, Component.translatable("ic2.energy_hud.live_hint"), this.width / 2, 23, 0xffc4d2dc);

        // The preview box starts 24 pixels right of the controls and stops 10 from the edge; the
        // preview itself is inset 2 pixels on each side.
        int x = this.panelWidth + 24;
        int w = this.width - x - 10;
        int h = this.height - 94;
        g.fill(x, 55, x + w, 55 + h, 0x902f4254);
        g.drawCenteredString(this.font, Component.translatable("ic2.energy_hud.preview"), x + w / 2, 40, 0xffffffff);
        // Reads the enabled flag straight from config rather than through EnergyHud.enabled.
        if (IC2ClientConfig.energyHud.enabled.get())
            EnergyHud.renderPreview(g, x + 2, 57, w - 4, h - 4);
        else
            g.drawCenteredString(this.font, Component.translatable("ic2.energy_hud.disabled"), x + w / 2, 65, 0xffc4d2dc);
    }

    @Override
    public void onClose()
    {
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void removed()
    {
        // removed runs however the screen is left, so config edits are written to disk here.
        IC2ClientConfig.SPEC.save();
        EnergyHud.reset();
    }

    @Override
    public boolean isPauseScreen()
    {
        // Pauses a single-player game while the screen is open.
        return true;
    }
}
