// Stand-in for Minecraft's MutableComponent (Minecraft 1.21.1), which can't be had here: a literal or translatable text with appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String key;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(String string) { return append(Component.literal(string)); }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    /**
     * Replaces the style; the game merges the given style over the current one.
     */
    public MutableComponent withStyle(Style style) { this.style = style; return this; }
    @Override public Style getStyle() { return style; }

    @Override public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : translate());
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    private String translate() {
        String format = Language.getInstance().getOrDefault(key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            // Every Formatter conversion works here; the game's translations take only %s and
            // %n$s.
            return String.format(format, shown);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    @Override public String toString() { return getString(); }
}
