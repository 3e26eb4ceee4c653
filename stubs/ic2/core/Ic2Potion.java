// Stand-in for IC2's potion effects (IndustrialCraft 2), which can't be had here: radiation hurts each tick.
package ic2.core;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

public class Ic2Potion extends MobEffect {
    public static final Ic2Potion radiation = new Ic2Potion();
    private static final Holder<MobEffect> RADIATION = Holder.direct(radiation);

    public static Holder<MobEffect> radiationHolder() { return RADIATION; }

    @Override public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        entity.hurt(Ic2DamageSource.radiation(entity.level()), amplifier + 1);
        return true;
    }
}
