// Stand-in for Minecraft's Mob (Minecraft 1.21.1), which can't be had here: a living entity with no AI here.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(Level level) {
        super(level);
    }
}
