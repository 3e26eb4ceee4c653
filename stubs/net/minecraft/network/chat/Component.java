// Stand-in for Minecraft's Component (Minecraft 1.21.1), which can't be had here: chat text, literal or translated through the lang files.
package net.minecraft.network.chat;

public interface Component {
    String getString();
    Style getStyle();

    static MutableComponent empty() { return new MutableComponent(null, "", new Object[0]); }
    static MutableComponent literal(String text) { return new MutableComponent(null, text, new Object[0]); }
    static MutableComponent translatable(String key) { return new MutableComponent(key, null, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, null, args); }
}
