// Stand-in for Minecraft's Pig (Minecraft 1.21.1), which can't be had here: a plain mob.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Pig extends Mob {
    public Pig(Level level) {
        super(level);
    }
}
