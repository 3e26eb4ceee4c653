// Stand-in for Minecraft's ItemEntity (Minecraft 1.21.1), which can't be had here: a dropped item stack in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        this.stack = stack;
        // No random starting motion, unlike Minecraft's constructor.
        setPos(x, y, z);
    }

    public ItemStack getItem() { return stack; }
    @Override public float getBbWidth() { return 0.25F; }
    @Override public float getBbHeight() { return 0.25F; }
}
