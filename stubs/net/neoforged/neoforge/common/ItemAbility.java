// Stand-in for NeoForge's ItemAbility (NeoForge 21.1), which can't be had here: a named action a tool can perform.
package net.neoforged.neoforge.common;

public final class ItemAbility {
    private final String name;

    private ItemAbility(String name) {
        this.name = name;
    }

    public static ItemAbility get(String name) { return new ItemAbility(name); }
    public String name() { return name; }
    @Override public boolean equals(Object o) { return o instanceof ItemAbility a && a.name.equals(name); }
    @Override public int hashCode() { return name.hashCode(); }
}
