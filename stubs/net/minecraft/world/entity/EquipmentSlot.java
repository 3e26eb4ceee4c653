// Stand-in for Minecraft's EquipmentSlot (Minecraft 1.21.1), which can't be had here: the hand and armour slots, with their armour-list index.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND("mainhand", 0), OFFHAND("offhand", 0), FEET("feet", 0), LEGS("legs", 1), CHEST("chest", 2), HEAD("head", 3);

    private final String name;
    private final int index;

    EquipmentSlot(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() { return name; }
    /** The slot's index in the armour list (armour slots only). */
    public int getIndex() { return index; }
}
