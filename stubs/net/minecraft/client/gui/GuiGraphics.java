// Stand-in for Minecraft's GuiGraphics (Minecraft 1.21.1), which can't be had here: records what is drawn, transformed by its pose, as text lines.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final int width, height;
    private final PoseStack pose = new PoseStack();
    private final List<String> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public PoseStack pose() { return pose; }
    /** Lines such as "fill x1 y1 x2 y2 #aarrggbb", "text x y #aarrggbb string" and "item x y id". */
    public List<String> drawn() { return drawn; }

    private String at(double x, double y) { return number(pose.x(x)) + " " + number(pose.y(y)); }

    private static String number(double v) {
        return v == Math.rint(v) ? Long.toString((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }

    private static String color(int argb) { return String.format("#%08x", argb); }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        drawn.add("fill " + at(minX, minY) + " " + at(maxX, maxY) + " " + color(color));
    }

    /**
     * The dropShadow flag is ignored here; the game also draws a darker copy one pixel down and to
     * the right when it is set.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add("text " + at(x, y) + " " + color(color) + " " + text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /**
     * An empty stack is still recorded, as the air item's id, where the game draws nothing for it.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        drawn.add("item " + at(x, y) + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }
}
