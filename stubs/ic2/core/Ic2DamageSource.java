// Stand-in for IC2's Ic2DamageSource (IndustrialCraft 2), which can't be had here: IC2's damage types and sources (built from fixed holders, not from data).
package ic2.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class Ic2DamageSource {
    public static final ResourceKey<DamageType> ELECTRICITY = key("electricity");
    public static final ResourceKey<DamageType> NUKE = key("nuke");
    public static final ResourceKey<DamageType> RADIATION = key("radiation");
    public static final ResourceKey<DamageType> REACTOR_EXPLOSION = key("reactor_explosion");
    public static final ResourceKey<DamageType> HYDROGEN_EXPLOSION = key("hydrogen_explosion");
    private static final Map<String, Holder<DamageType>> HOLDERS = new HashMap<>();

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("ic2", name));
    }

    public static void init(RegistryAccess registryAccess) {
    }

    /**
     * The level is ignored here. Each name gets one cached Holder.Reference to a new DamageType
     * with exhaustion 0.1, built in this stub rather than read from a damage type registry.
     */
    public static DamageSource create(Level level, String name) {
        return new DamageSource(HOLDERS.computeIfAbsent(name, n -> new Holder.Reference<>(key(n), new DamageType(n, 0.1F))));
    }

    public static DamageSource electricity(Level level) { return create(level, "electricity"); }
    public static DamageSource radiation(Level level) { return create(level, "radiation"); }
    public static DamageSource reactorExplosion(Level level) { return create(level, "reactor_explosion"); }
    public static DamageSource hydrogenExplosion(Level level) { return create(level, "hydrogen_explosion"); }

    public static DamageSource getNukeSource(Entity owner, Level level) {
        return new DamageSource(create(level, "nuke").typeHolder(), owner);
    }

    private Ic2DamageSource() {
    }
}
