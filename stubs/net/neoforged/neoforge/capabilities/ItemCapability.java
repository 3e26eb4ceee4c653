// Stand-in for NeoForge's ItemCapability (NeoForge 21.1), which can't be had here: an item capability and the providers registered per item, asked on every lookup.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemCapability<T, C> {
    static final List<ItemCapability<?, ?>> ALL = new ArrayList<>();
    private final ResourceLocation name;
    final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> providers = new IdentityHashMap<>();

    private ItemCapability(ResourceLocation name) {
        this.name = name;
        ALL.add(this);
    }

    /**
     * Makes a new capability on every call and ignores the type, unlike NeoForge, which reuses one
     * per name.
     */
    public static <T> ItemCapability<T, Void> createVoid(ResourceLocation name, Class<T> type) {
        return new ItemCapability<>(name);
    }

    public ResourceLocation name() { return name; }

    public T getCapability(ItemStack stack, C context) {
        if (stack.isEmpty()) return null;
        for (ICapabilityProvider<ItemStack, C, T> provider : providers.getOrDefault(stack.getItem(), List.of())) {
            T found = provider.getCapability(stack, context);
            if (found != null) return found;
        }
        return null;
    }
}
