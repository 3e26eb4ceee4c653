// Stand-in for Minecraft's Sheep (Minecraft 1.21.1), which can't be had here: a mob that can be shorn once, dropping wool.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Sheep extends Mob {
    private boolean sheared;

    public Sheep(Level level) {
        super(level);
    }

    public boolean isSheared() { return sheared; }
    public boolean readyForShearing() { return !sheared; }

    public void shear() {
        sheared = true;
        level().addFreshEntity(new ItemEntity(level(), getX(), getY() + 1, getZ(), new ItemStack(Items.WHITE_WOOL)));
    }
}
