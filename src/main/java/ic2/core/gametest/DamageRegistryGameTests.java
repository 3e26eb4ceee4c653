/*
 * Game tests that check that damage sources built by Ic2DamageSource encode into damage-event
 * packets against the level's own damage-type registry. This holds even after Ic2DamageSource.init
 * has been pointed at a separate registry that stands for another session. otherSession builds
 * that separate registry, and packet round-trips a ClientboundDamageEventPacket through a buffer
 * bound to the level's registries. Most tests install the copied registry through the static init,
 * cause or build damage, check it with packet, and then restore init with the level's registry in
 * a finally block. Restoring it there means later tests never inherit the copied registry.
 */
package ic2.core.gametest;

import com.mojang.serialization.Lifecycle;

import ic2.api.info.Info;
import ic2.core.Ic2DamageSource;
import ic2.core.Ic2Potion;
import ic2.core.item.armor.ItemArmorHazmat;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Registered under the "ic2" namespace; with prefixing off, the template name below is used as
 * written rather than prefixed with the class name.
 */
@GameTestHolder("ic2")
@PrefixGameTestTemplate(false)
public final class DamageRegistryGameTests {
    private static final String EMPTY = "gametest/empty3x3x3";

    private static RegistryAccess otherSession(GameTestHelper h) {
        // A fresh registry, so its holders are different objects from the live ones even though
        // they carry the same keys.
        var copy = new MappedRegistry<>(Registries.DAMAGE_TYPE, Lifecycle.stable());
        var live = h.getLevel().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
        for (var key : List.of(Ic2DamageSource.ELECTRICITY, Ic2DamageSource.NUKE, Ic2DamageSource.RADIATION,
                Ic2DamageSource.REACTOR_EXPLOSION, Ic2DamageSource.HYDROGEN_EXPLOSION)) {
            var t = live.getHolderOrThrow(key).value();
            // Each copied DamageType repeats the live type's fields, so only holder identity tells
            // the two registries apart.
            Registry.register(copy, key, new DamageType(t.msgId(), t.scaling(), t.exhaustion(), t.effects(), t.deathMessageType()));
        }
        // Frozen before wrapping so its holders are bound; the result only exposes the damage-type
        // registry.
        return new RegistryAccess.ImmutableRegistryAccess(List.of(copy.freeze()));
    }

    private static void packet(GameTestHelper h, LivingEntity entity, DamageSource source) {
        // The buffer resolves holders through the level's current registries, which is what the
        // encoder checks against.
        var buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), h.getLevel().registryAccess());
        try {
            var original = new ClientboundDamageEventPacket(entity, source);
            ClientboundDamageEventPacket.STREAM_CODEC.encode(buffer, original);
            var decoded = ClientboundDamageEventPacket.STREAM_CODEC.decode(buffer);
            h.assertValueEqual(decoded.entityId(), entity.getId(), "damage packet entity");
            var registry = h.getLevel().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
            // Uses identity (==) rather than equality, so a holder from another registry with the
            // same key fails; orElseThrow also fails on a holder that has no key.
            h.assertTrue(decoded.sourceType() == registry.getHolderOrThrow(source.typeHolder().unwrapKey().orElseThrow()),
                    "decoded damage type belongs to the current session");
        } finally {
            // Released in finally so the buffer is freed even when encoding or an assertion
            // throws; the exception still propagates to the caller.
            buffer.release();
        }
    }

    @GameTest(template = EMPTY)
    public static void staleSessionDamageSourceCannotBeEncoded(GameTestHelper h) {
        var foreign = otherSession(h);
        // This holder comes from the copied registry, not the level's.
        var source = new DamageSource(foreign.registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(Ic2DamageSource.RADIATION));
        var pig = h.spawnWithNoFreeWill(EntityType.PIG, new BlockPos(1, 1, 1));
        boolean failed = false;
        // Only IllegalArgumentException counts as the expected outcome; any other exception
        // escapes and fails the test.
        try { packet(h, pig, source); }
        catch (IllegalArgumentException expected) { failed = true; }
        h.assertTrue(failed, "old-session damage holder reproduces the damage_event encoder failure");
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void radiationEffectEncodesAfterSessionChanges(GameTestHelper h) {
        try {
            // Three rounds, each calling otherSession again, so every round installs a newly built
            // registry distinct from the previous one.
            for (int session = 0; session < 3; session++) {
                Ic2DamageSource.init(otherSession(h));
                var pig = h.spawnWithNoFreeWill(EntityType.PIG, new BlockPos(1, 1, 1));
                // Calls the effect's tick directly with amplifier 0, so no duration or interval is
                // involved.
                Ic2Potion.radiation.applyEffectTick(pig, 0);
                h.assertTrue(pig.getHealth() < pig.getMaxHealth(), "radiation still hurts");
                packet(h, pig, pig.getLastDamageSource());
                // Removes this round's pig so the next round spawns at the same position without a
                // leftover entity.
                pig.discard();
            }
        } finally { Ic2DamageSource.init(h.getLevel().registryAccess()); }
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void radiationApiDoesNotKeepPreviousSessionHolder(GameTestHelper h) {
        try {
            Ic2DamageSource.init(otherSession(h));
            // This first call happens while the copied registry is installed; the packet check
            // after re-init passes only if the later call resolves against the live registry.
            Info.getRadiationDamageSource();
            Ic2DamageSource.init(h.getLevel().registryAccess());
            var pig = h.spawnWithNoFreeWill(EntityType.PIG, new BlockPos(1, 1, 1));
            packet(h, pig, Info.getRadiationDamageSource());
        } finally { Ic2DamageSource.init(h.getLevel().registryAccess()); }
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void unownedNukeSourceDoesNotKeepPreviousSessionHolder(GameTestHelper h) {
        try {
            Ic2DamageSource.init(otherSession(h));
            var pig = h.spawnWithNoFreeWill(EntityType.PIG, new BlockPos(1, 1, 1));
            // A null attacker covers the unowned branch of the nuke source.
            packet(h, pig, Ic2DamageSource.getNukeSource(null, h.getLevel()));
        } finally { Ic2DamageSource.init(h.getLevel().registryAccess()); }
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void allIc2DamagePacketsUseTheCurrentSession(GameTestHelper h) {
        try {
            Ic2DamageSource.init(otherSession(h));
            var pig = h.spawnWithNoFreeWill(EntityType.PIG, new BlockPos(1, 1, 1));
            // Nine sources, including the nuke source with and without an attacker and a named
            // source, are all checked while the copied registry is still installed.
            for (var source : List.of(
                    Ic2DamageSource.radiation(h.getLevel()), Ic2DamageSource.electricity(h.getLevel()),
                    Ic2DamageSource.reactorExplosion(h.getLevel()), Ic2DamageSource.hydrogenExplosion(h.getLevel()),
                    Ic2DamageSource.getNukeSource(null, h.getLevel()), Ic2DamageSource.getNukeSource(pig, h.getLevel()),
                    Ic2DamageSource.create(h.getLevel(), "crop_eating"), Info.getElectricDamageSource(),
                    Info.getNukeExplosionDamageSource()))
                packet(h, pig, source);
            // Hazmat recognition is also checked with the copied registry installed.
            h.assertTrue(ItemArmorHazmat.hazmatAbsorbs(Ic2DamageSource.radiation(h.getLevel())), "hazmat still recognizes radiation");
            h.assertTrue(ItemArmorHazmat.hazmatAbsorbs(Ic2DamageSource.electricity(h.getLevel())), "hazmat still recognizes electricity");
        } finally { Ic2DamageSource.init(h.getLevel().registryAccess()); }
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void savedRadiationEffectStillDealsEncodableDamageOnReload(GameTestHelper h) {
        // Saved before the registry is swapped: 100 ticks at amplifier 0.
        var effect = new MobEffectInstance(Ic2Potion.radiationHolder(), 100, 0);
        var saved = (CompoundTag) effect.save();
        try {
            Ic2DamageSource.init(otherSession(h));
            var pig = h.spawnWithNoFreeWill(EntityType.PIG, new BlockPos(1, 1, 1));
            // load can return null, which the next assertion rejects before tick is called.
            var loaded = MobEffectInstance.load(saved);
            h.assertTrue(loaded != null, "saved radiation effect loads");
            // The no-op callback stands in for the entity's effect update hook.
            loaded.tick(pig, () -> {});
            h.assertTrue(pig.getHealth() < pig.getMaxHealth(), "reloaded radiation continues dealing damage");
            packet(h, pig, pig.getLastDamageSource());
        } finally { Ic2DamageSource.init(h.getLevel().registryAccess()); }
        h.succeed();
    }
}
