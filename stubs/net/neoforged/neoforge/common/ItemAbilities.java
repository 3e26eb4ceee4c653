// Stand-in for NeoForge's ItemAbilities (NeoForge 21.1), which can't be had here: the hoe's till action.
package net.neoforged.neoforge.common;

import java.util.Set;

public final class ItemAbilities {
    public static final ItemAbility HOE_TILL = ItemAbility.get("till");
    public static final Set<ItemAbility> DEFAULT_HOE_ACTIONS = Set.of(HOE_TILL);

    private ItemAbilities() {
    }
}
