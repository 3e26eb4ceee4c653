// Stand-in for IC2's Info API (IndustrialCraft 2), which can't be had here: IC2's damage sources for other mods.
package ic2.api.info;

import ic2.core.Ic2DamageSource;

import net.minecraft.world.damagesource.DamageSource;

public final class Info {
    public static DamageSource getElectricDamageSource() { return Ic2DamageSource.electricity(null); }
    public static DamageSource getNukeExplosionDamageSource() { return Ic2DamageSource.getNukeSource(null, null); }
    public static DamageSource getRadiationDamageSource() { return Ic2DamageSource.radiation(null); }

    private Info() {
    }
}
