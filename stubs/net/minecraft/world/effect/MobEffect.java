// Stand-in for Minecraft's MobEffect (Minecraft 1.21.1), which can't be had here: an effect that acts on an entity each tick.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }
}
