// Stand-in for Minecraft's Zombie (Minecraft 1.21.1), which can't be had here: a plain mob.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
    public Zombie(Level level) {
        super(level);
    }
}
