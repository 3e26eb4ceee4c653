// Stand-in for Minecraft's FriendlyByteBuf (Minecraft 1.21.1), which can't be had here: a view of a Netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

public class FriendlyByteBuf extends DuplicatedByteBuf {
    /**
     * Keeps its own read and write indices here; Minecraft's moves the wrapped buffer's.
     */
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
