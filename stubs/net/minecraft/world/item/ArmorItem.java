// Stand-in for Minecraft's ArmorItem (Minecraft 1.21.1), which can't be had here: an item worn in one equipment slot.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;

    public ArmorItem(Holder<ArmorMaterial> material, EquipmentSlot slot, Properties properties) {
        super(properties.stacksTo(1));
        this.slot = slot;
    }

    public EquipmentSlot getEquipmentSlot() { return slot; }
}
