// Stand-in for Minecraft's EntityType (Minecraft 1.21.1), which can't be had here: a factory for the mobs this slice spawns.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Pig> PIG = new EntityType<>(Pig::new);
    public static final EntityType<Sheep> SHEEP = new EntityType<>(Sheep::new);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Zombie::new);

    private final Function<Level, T> factory;

    private EntityType(Function<Level, T> factory) {
        this.factory = factory;
    }

    public T create(Level level) { return factory.apply(level); }
}
