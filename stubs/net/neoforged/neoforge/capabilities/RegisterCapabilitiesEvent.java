// Stand-in for NeoForge's RegisterCapabilitiesEvent (NeoForge 21.1), which can't be had here: stores providers per block-entity type, block and item (each boot, known by its fresh game bus, starts empty; a later event in the same boot adds to them, as in NeoForge).
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;

public class RegisterCapabilitiesEvent extends Event {
    private static IEventBus boot;

    public RegisterCapabilitiesEvent() {
        if (boot == NeoForge.EVENT_BUS) return;
        boot = NeoForge.EVENT_BUS;
        BlockCapability.ALL.forEach(c -> c.providers.clear());
        ItemCapability.ALL.forEach(c -> c.providers.clear());
    }

    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        registerBlock(capability, (level, pos, state, entity, context) ->
                entity != null && entity.getType() == type ? provider.getCapability((BE) entity, context) : null,
                type.getValidBlocks().toArray(Block[]::new));
    }

    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        // An empty block list registers nothing here; NeoForge throws.
        for (Block block : blocks) capability.providers.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider, ItemLike... items) {
        // Likewise, an empty item list is not rejected here.
        for (ItemLike item : items) capability.providers.computeIfAbsent(item.asItem(), i -> new ArrayList<>()).add(provider);
    }
}
