// Stand-in for Minecraft's MobEffectInstance (Minecraft 1.21.1), which can't be had here: an effect with its duration and amplifier; saving needs the game's registries.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private final int amplifier;
    private int duration;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public boolean tick(LivingEntity entity, Runnable onExpiration) {
        if (duration-- <= 0) return false;
        effect.value().applyEffectTick(entity, amplifier);
        return true;
    }

    public Tag save() { throw new UnsupportedOperationException("needs the game"); }
    public static MobEffectInstance load(CompoundTag tag) { throw new UnsupportedOperationException("needs the game"); }
}
