// Stand-in for IC2's blocks (IndustrialCraft 2), which can't be had here: the IC2 blocks this slice uses, registered on the mod bus with their block entity types.
package ic2.core.ref;

import ic2.core.block.misc.RubberLogBlock;
import ic2.core.block.reactor.tileentity.TileEntityNuclearReactorElectric;
import ic2.core.block.tileentity.Ic2TileEntity;
import ic2.core.block.tileentity.Ic2TileEntityBlock;
import ic2.core.block.wiring.AbstractCableBlock;
import ic2.core.block.wiring.AbstractSplitterCableBlock;
import ic2.core.block.wiring.CableType;
import ic2.core.block.wiring.tileentity.TileEntityChargePadBlock;
import ic2.core.block.wiring.tileentity.TileEntityElectricBlock;
import ic2.core.block.wiring.tileentity.TileEntityElectricMFSU;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Ic2Blocks {
    static final Map<String, Block> ALL = new LinkedHashMap<>();
    public static final Block BATBOX = add("batbox", new Ic2TileEntityBlock(Properties.of().strength(1.5F), (t, p, s) -> new TileEntityElectricBlock(t, p, s, 1, 40_000)));
    public static final Block MFSU = add("mfsu", new Ic2TileEntityBlock(Properties.of().strength(2.0F), TileEntityElectricMFSU::new));
    public static final Block BATBOX_CHARGEPAD = add("batbox_chargepad", new Ic2TileEntityBlock(Properties.of().strength(1.5F), TileEntityChargePadBlock::new));
    /**
     * Unlike IC2's macerator, which grinds items using energy, this stub gives it a bare tile
     * entity with no processing at all.
     */
    public static final Block MACERATOR = add("macerator", new Ic2TileEntityBlock(Properties.of().strength(3.0F), (t, p, s) -> new Ic2TileEntity(t, p, s) {}));
    public static final Block NUCLEAR_REACTOR = add("nuclear_reactor", new Ic2TileEntityBlock(Properties.of().strength(5.0F), TileEntityNuclearReactorElectric::new));
    public static final Block RUBBER_LOG = add("rubber_log", new RubberLogBlock());
    public static final Block COPPER_CABLE = add("copper_cable", new AbstractCableBlock(CableType.copper, false) {});
    public static final Block INSULATED_COPPER_CABLE = add("insulated_copper_cable", new AbstractCableBlock(CableType.copper, true) {});
    public static final Block SPLITTER_CABLE = add("splitter_cable", new AbstractSplitterCableBlock() {});

    private static Block add(String name, Block block) {
        ALL.put(name, block);
        return block;
    }

    public static void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> ALL.forEach((name, block) -> {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("ic2", name);
            if (event.getRegistryKey().equals(Registries.BLOCK)) event.register(Registries.BLOCK, id, () -> block);
            if (event.getRegistryKey().equals(Registries.BLOCK_ENTITY_TYPE) && block instanceof Ic2TileEntityBlock te) {
                event.register(Registries.BLOCK_ENTITY_TYPE, id, te::getBlockEntityType);
            }
        }));
    }

    private Ic2Blocks() {
    }
}
