/*
 * Registers, under the ic2 namespace, an FE-to-EU and an EU-to-FE block for each ConverterTier, a
 * block item for each, and one block entity type shared by all of them. Static initialisers run in
 * source order: blocks first, then the entity type, whose supplier reads the block list, then
 * items named after each block path. register attaches the deferred registers to the mod bus, adds
 * the server config and hooks capability registration, so each converter's FE storage is exposed
 * per side through fePort.
 */
package ic2.core.block.energybridge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class RfConverters {
    public static final String ID = "ic2";
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    public static final List<DeferredBlock<FeConverterBlock>> TIERED_CONVERTERS = new ArrayList<>();

    static {
        for (ConverterTier tier : ConverterTier.values()) {
            // Tier MV, for example, yields rf_to_eu_mv and eu_to_rf_mv.
            TIERED_CONVERTERS.add(BLOCKS.register("rf_to_eu_" + tier.id(), () -> new FeConverterBlock(true, tier, properties())));
            TIERED_CONVERTERS.add(BLOCKS.register("eu_to_rf_" + tier.id(), () -> new FeConverterBlock(false, tier, properties())));
        }
    }

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FeConverterEntity>> FE_ENTITY =
            ENTITIES.register("rf_converter", () -> BlockEntityType.Builder.of(
                    FeConverterEntity::new,
                    TIERED_CONVERTERS.stream().map(DeferredHolder::get).toArray(Block[]::new)).build(null));

    static {
        for (DeferredBlock<FeConverterBlock> entry : TIERED_CONVERTERS) {
            // Each item ID reuses its block's path.
            ITEMS.register(entry.getId().getPath(), () -> new BlockItem(entry.get(), new Item.Properties()));
        }
    }

    private static BlockBehaviour.Properties properties() {
        // Every converter block shares these properties: hardness 3.5 and a required tool for
        // drops.
        return BlockBehaviour.Properties.of().strength(3.5F).requiresCorrectToolForDrops();
    }

    public static void register(IEventBus bus, ModContainer container) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        container.registerConfig(ModConfig.Type.SERVER, RfConverterConfig.SPEC, "ic2-rf-converters-server.toml");
        bus.addListener(RfConverters::capabilities);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, FE_ENTITY.get(),
                (be, side) -> be.fePort(side));
    }

    private RfConverters() {
    }
}
