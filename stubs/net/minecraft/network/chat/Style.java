// Stand-in for Minecraft's chat Style (Minecraft 1.21.1), which can't be had here: text styling, which nothing here renders.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style();

    private Style() {
    }
}
