// Stand-in for Mojang's DataFixerUpper MapCodec, which can't be had here: the codec a block declares; nothing here serialises blocks with it.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
