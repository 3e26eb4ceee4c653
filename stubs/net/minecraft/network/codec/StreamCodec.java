// Stand-in for Minecraft's StreamCodec (Minecraft 1.21.1), which can't be had here: encodes a value to a buffer and back.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);
    void encode(B buffer, V value);
}
