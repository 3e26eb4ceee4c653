// Stand-in for Mojang's DataFixerUpper Type, which can't be had here: the data-fixer type a block entity type may name (always null here).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
