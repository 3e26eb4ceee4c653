/*
 * Draws a panel that lists the energy of the items the local player carries, with totals and one
 * bar per item. render keeps a CarriedEnergy.Snapshot in static fields and scans again only when
 * the player, the inventory option or about five ticks have changed; reset lets other classes
 * force a new scan. renderPreview scans every call, uses two sample items when nothing is carried,
 * and fits the same layout into a given rectangle. Both go through draw, which reads its layout
 * from client config each frame and formats figures with number.
 */
package ic2.core.energy.compat;

import ic2.core.init.IC2ClientConfig;
import ic2.core.item.gravi.GraviController;
import ic2.core.item.gravi.GraviFlight;
import ic2.core.ref.Ic2Items;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class EnergyHud
{
    private EnergyHud() {}

    /**
     * Cached scan shown by render; it is replaced only by a new scan or by reset.
     */
    private static CarriedEnergy.Snapshot snapshot = new CarriedEnergy.Snapshot(List.of(), 0, 0);
    /**
     * Player the cache belongs to, compared by identity; a different LocalPlayer instance forces a
     * new scan.
     */
    private static LocalPlayer owner;
    /**
     * Tick of the last scan; the Integer.MIN_VALUE sentinel makes the next render scan.
     */
    private static int scannedTick = Integer.MIN_VALUE;
    /**
     * Inventory option used by the last scan; a mismatch forces a new scan.
     */
    private static boolean lastInventory;

    public static boolean enabled()
    {
        // Counts as enabled while the client config spec is not loaded yet.
        return !IC2ClientConfig.SPEC.isLoaded() || IC2ClientConfig.energyHud.enabled.get();
    }

    /**
     * lastInventory is left as it is, because the sentinel tick alone already forces the next
     * scan.
     */
    public static void reset()
    {
        owner = null;
        snapshot = new CarriedEnergy.Snapshot(List.of(), 0, 0);
        scannedTick = Integer.MIN_VALUE;
    }

    public static void render(GuiGraphics g)
    {
        Minecraft mc = Minecraft.getInstance();
        // Without a player the cache is dropped, so it does not keep the old player referenced.
        if (mc.player == null)
        {
            reset();
            return;
        }
        // The panel is hidden while the GUI is toggled off, in spectator mode or under any open
        // screen; the cache is kept in these cases.
        if (!enabled() || mc.options.hideGui || mc.player.isSpectator() || mc.screen != null)
            return;

        IC2ClientConfig.EnergyHud config = IC2ClientConfig.energyHud;
        boolean includeInventory = config.includeInventory.get();

        // Rescan at most every 5 ticks unless the player or the inventory option changed.
        if (owner != mc.player || lastInventory != includeInventory || Math.abs((long) mc.player.tickCount - scannedTick) >= 5)
        {
            // The long cast stops tickCount minus the MIN_VALUE sentinel from overflowing, so the
            // first frame after reset always scans. After a scan at tick 100, ticks 101 to 104
            // reuse it and tick 105 scans again; abs also catches a tick count that went
            // backwards.
            snapshot = CarriedEnergy.scan(mc.player, includeInventory);
            owner = mc.player;
            scannedTick = mc.player.tickCount;
            lastInventory = includeInventory;
        }

        // Nothing readable is carried, so no panel is drawn at all.
        if (snapshot.entries().isEmpty())
            return;

        draw(g, snapshot, g.guiWidth(), g.guiHeight());
    }

    public static void renderPreview(GuiGraphics g, int left, int top, int width, int height)
    {
        Minecraft mc = Minecraft.getInstance();
        IC2ClientConfig.EnergyHud config = IC2ClientConfig.energyHud;

        CarriedEnergy.Snapshot preview = mc.player == null
            ? new CarriedEnergy.Snapshot(List.of(), 0, 0)
            : CarriedEnergy.scan(mc.player, config.includeInventory.get());

        if (preview.entries().isEmpty())
        {
            // Sample items so the preview still shows a layout when nothing is carried; the totals
            // 13500 / 40000 are their sums.
            CarriedEnergy.Entry battery = new CarriedEnergy.Entry(
                new ItemStack(Ic2Items.RE_BATTERY),
                "inventory",
                "",
                6000,
                10000
            );
            CarriedEnergy.Entry drill = new CarriedEnergy.Entry(
                new ItemStack(Ic2Items.DRILL),
                "hand",
                "",
                7500,
                30000
            );
            preview = new CarriedEnergy.Snapshot(List.of(drill, battery), 13500, 40000);
        }

        int resolutionWidth = g.guiWidth();
        int resolutionHeight = g.guiHeight();
        // One uniform factor that fits the whole GUI canvas into the box. A 200x120 box for a
        // 480x270 GUI gives min(0.417, 0.444) = 0.417, and the translate splits the leftover
        // height of about 7.5 evenly above and below.
        float layoutScale = Math.min((float) width / resolutionWidth, (float) height / resolutionHeight);
        // Render on a GUI-sized canvas that is fitted into the settings panel, so the preview
        // shows the same wrapping and boundaries used in-game.
        g.pose().pushPose();
        // try/finally keeps the push and the pop paired even if drawing throws.
        try
        {
            g.pose().translate(
                left + (width - resolutionWidth * layoutScale) / 2,
                top + (height - resolutionHeight * layoutScale) / 2,
                0
            );
            g.pose().scale(layoutScale, layoutScale, 1);
            draw(g, preview, resolutionWidth, resolutionHeight);
        }
        finally
        {
            g.pose().popPose();
        }
    }

    /**
     * Lays the panel out in GUI units divided by scale and then scales the pose, so offsets given
     * in GUI pixels are divided by scale as well.
     */
    private static void draw(GuiGraphics g, CarriedEnergy.Snapshot snapshot, int viewportWidth, int viewportHeight)
    {
        Minecraft mc = Minecraft.getInstance();
        IC2ClientConfig.EnergyHud config = IC2ClientConfig.energyHud;

        float scale = config.scale.get().floatValue();
        int layoutWidth = (int) (viewportWidth / scale);
        int layoutHeight = (int) (viewportHeight / scale);
        int width = Math.min(256, layoutWidth - 12);
        int dockedHeight = (int) ((viewportHeight - 70) / scale);
        // Rows must fit the height left after a 70-pixel reserve and a 42-unit header allowance,
        // at 29 units each, and are also capped by maxRows and the entry count. A 270-pixel
        // viewport at scale 1 allows (200 - 42) / 29 = 5 rows.
        int rows = Math.min(snapshot.entries().size(), Math.min(config.maxRows.get(), Math.max(0, (dockedHeight - 42) / 29)));
        int hidden = snapshot.entries().size() - rows;
        // A 31-unit header, then the rows, then an 11-unit line for the hidden count; 5 rows out
        // of 8 entries gives 31 + 145 + 11 = 187.
        int height = 31 + rows * 29 + (hidden > 0 ? 11 : 0);

        // Corners 2 and 4 measure offsetX from the right edge; corners 1 and 3 measure it from the
        // left.
        int x = config.corner.get() == 2 || config.corner.get() == 4
            ? layoutWidth - width - Math.round(config.offsetX.get() / scale)
            : Math.round(config.offsetX.get() / scale);
        // Corners 3 and 4 measure offsetY up from the bottom plus an extra 64 GUI pixels; corners
        // 1 and 2 measure it down from the top.
        int y = config.corner.get() >= 3
            ? layoutHeight - Math.round((64 + config.offsetY.get()) / scale) - height
            : Math.round(config.offsetY.get() / scale);
        // Keeps the panel inside the layout area; a panel wider or taller than the area is pinned
        // at 0.
        x = Math.clamp(x, 0, Math.max(0, layoutWidth - width));
        y = Math.clamp(y, 0, Math.max(0, layoutHeight - height));

        g.pose().pushPose();
        try
        {
            g.pose().scale(scale, scale, 1);

            // Opacity 0..1 becomes the alpha byte of the background, so 0.8 gives 204.
            int alpha = (int) Math.round(config.opacity.get() * 255);
            g.fill(x, y, x + width, y + height, (alpha << 24) | 0x17222e);
            g.drawString(mc.font, Component.translatable("ic2.energy_hud.title"), x + 6, y + 5, 0xffe3f1f3, true);
            String networkStatus = number(snapshot.stored()) + " / " + number(snapshot.capacity()) + " "
                + PowerConfig.unit();
            g.drawString(mc.font, mc.font.plainSubstrByWidth(networkStatus, width - 12), x + 6, y + 17,
                0xffffffff, true);

            for (int row = 0; row < rows; ++row)
            {
                CarriedEnergy.Entry entry = snapshot.entries().get(row);
                int rowY = y + 31 + row * 29;

                g.renderItem(entry.stack(), x + 6, rowY + 3);

                String name = entry.stack().getHoverName().getString();
                if (entry.stack().getItem() instanceof GraviFlight flight && flight.hasThrusters()
                    && IC2ClientConfig.misc.graviHud.get())
                {
                    boolean enabled = GraviController.engineEnabled(entry.stack(), flight);
                    name = name + " - " + Component.translatable(enabled ? "ic2.gravi.on" : "ic2.gravi.off").getString();
                }
                g.drawString(
                    mc.font,
                    mc.font.plainSubstrByWidth(name, width - 34),
                    x + 28,
                    rowY,
                    0xffe3f1f3,
                    true
                );

                String location = Component.translatable("ic2.energy_hud." + entry.location()).getString();
                // A nonzero charge below 1% shows <1% instead of rounding to 0%, while 0.995
                // rounds up to 100%.
                String percentage = (entry.stored() > 0 && entry.fraction() < 0.01)
                    ? "<1%"
                    : Math.round(entry.fraction() * 100) + "%";
                String details = location
                    + " | "
                    + percentage
                    + " | "
                    + number(entry.stored())
                    + " / "
                    + number(entry.capacity())
                    + " "
                    + PowerConfig.unit();
                g.drawString(
                    mc.font,
                    mc.font.plainSubstrByWidth(details, width - 34),
                    x + 28,
                    rowY + 10,
                    0xffc4d2dc,
                    true
                );

                // The bar colour changes at 10% and 25%, and each threshold value itself takes the
                // lower band's colour.
                int barColor = entry.fraction() <= 0.10
                    ? 0xffff655c
                    : entry.fraction() <= 0.25 ? 0xffffc159 : 0xff63d7b0;
                g.fill(x + 28, rowY + 22, x + width - 6, rowY + 25, 0xff405569);
                // The inner bar is width - 34 units wide, and any nonzero charge fills at least
                // one unit so a nearly empty item still shows a sliver.
                int filled = entry.stored() > 0 ? Math.max(1, (int) ((width - 34) * entry.fraction())) : 0;
                g.fill(x + 28, rowY + 22, x + 28 + filled, rowY + 25, barColor);
            }

            if (hidden > 0)
                g.drawString(
                    mc.font,
                    Component.translatable("ic2.energy_hud.more", hidden),
                    x + 6,
                    y + height - 10,
                    0xffc4d2dc,
                    true
                );
        }
        finally
        {
            g.pose().popPose();
        }
    }

    /**
     * Shortens values to one decimal with k, M or G, using Locale.ROOT so the decimal separator is
     * always a point; 999.4 gives 999, 13500 gives 13.5k and 2500000 gives 2.5M.
     */
    public static String number(double value)
    {
        if (value < 1000)
            return Long.toString(Math.round(value));
        if (value < 1000000)
            return String.format(Locale.ROOT, "%.1fk", value / 1000);
        if (value < 1000000000)
            return String.format(Locale.ROOT, "%.1fM", value / 1000000);
        return String.format(Locale.ROOT, "%.1fG", value / 1000000000);
    }
}
