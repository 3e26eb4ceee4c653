// Stand-in for Minecraft's ClientboundDamageEventPacket (Minecraft 1.21.1), which can't be had here: encoding packets needs the game.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

public record ClientboundDamageEventPacket(int entityId, Holder<DamageType> sourceType) {
    /**
     * Both directions throw here, so the packet can be built but never written or read.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundDamageEventPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override public ClientboundDamageEventPacket decode(RegistryFriendlyByteBuf buffer) { throw new UnsupportedOperationException("needs the game"); }
        @Override public void encode(RegistryFriendlyByteBuf buffer, ClientboundDamageEventPacket value) { throw new UnsupportedOperationException("needs the game"); }
    };

    public ClientboundDamageEventPacket(Entity entity, DamageSource source) {
        this(entity.getId(), source.typeHolder());
    }
}
