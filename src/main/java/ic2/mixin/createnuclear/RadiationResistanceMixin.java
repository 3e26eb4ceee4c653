/*
 * Makes the targeted radiation capability report full resistance for any entity wearing a complete
 * IC2 hazmat set.
 */
package ic2.mixin.createnuclear;

import ic2.api.item.IHazmatLike;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 穿戴完整 IC2 辐射防护服时，将辐射系统返回的辐射抗性设为 1.0。
 * @Pseudo：若 CreateNuclear 未加载，Mixin 目标不存在则自动跳过。
 */
@Pseudo
@Mixin(targets = "net.nuclearteam.createnuclear.content.radiation.capability.RadiationCapability",
       remap = false)
public abstract class RadiationResistanceMixin {

    @Inject(method = "getRadiationResistance(Lnet/minecraft/world/entity/LivingEntity;)D",
            at = @At("RETURN"), cancellable = true)
    private static void ic2$hazmatResistance(LivingEntity entity, CallbackInfoReturnable<Double> cir) {
        // Running at RETURN, this replaces whatever resistance the target computed with 1.0 and
        // otherwise leaves its value unchanged.
        if (IHazmatLike.hasCompleteHazmat(entity)) {
            cir.setReturnValue(1.0);
        }
    }
}
