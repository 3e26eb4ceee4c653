/*
 * Registers the mod's gravi-related items in the "ic2" namespace through one deferred register:
 * seven plain component items and nine pieces of equipment with their own item classes. Each
 * static field adds its entry while the class initializes, so the handles exist from then on. The
 * entries only reach the game registry once register attaches ITEMS to a mod event bus. EQUIPMENT
 * and COMPONENTS group the same handles for code that iterates over them.
 */
package ic2.core.item.gravi;

import java.util.List;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GraviItems {
    /**
     * This must stay declared before every field that registers through it, because static fields
     * initialize top to bottom and component() would otherwise read a null ITEMS.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ic2");

    public static final DeferredItem<Item> COVER = component("superconductor_cover");
    public static final DeferredItem<Item> SUPERCONDUCTOR = component("superconductor");
    public static final DeferredItem<Item> COOLING_CORE = component("cooling_core");
    public static final DeferredItem<Item> ENGINE = component("gravitation_engine");
    public static final DeferredItem<Item> BOOSTER = component("engine_booster");
    public static final DeferredItem<Item> MAGNETRON = component("magnetron");
    public static final DeferredItem<Item> VAJRA_CORE = component("vajra_core");

    /**
     * The two booleans tell the three packs apart: (false, false) here, (true, false) for the
     * ultimate lappack and (false, true) for the jetpack.
     */
    public static final DeferredItem<GraviPack> ADVANCED_LAPPACK =
            ITEMS.register("advanced_lappack", () -> new GraviPack(false, false));
    public static final DeferredItem<GraviPack> ULTIMATE_LAPPACK =
            ITEMS.register("ultimate_lappack", () -> new GraviPack(true, false));
    public static final DeferredItem<GraviPack> ADVANCED_JETPACK =
            ITEMS.register("advanced_jetpack", () -> new GraviPack(false, true));
    public static final DeferredItem<GraviNanoChest> ADVANCED_NANO =
            ITEMS.register("advanced_nano_chestplate", GraviNanoChest::new);
    public static final DeferredItem<GraviChest> GRAVI_CHEST = ITEMS.register("gravi_chestplate", GraviChest::new);

    public static final DeferredItem<AdvancedDrill> ADVANCED_DRILL =
            ITEMS.register("advanced_diamond_drill", AdvancedDrill::new);
    public static final DeferredItem<AdvancedChainsaw> ADVANCED_CHAINSAW =
            ITEMS.register("advanced_chainsaw", AdvancedChainsaw::new);
    public static final DeferredItem<GraviTool> GRAVI_TOOL = ITEMS.register("gravi_tool", GraviTool::new);
    public static final DeferredItem<Vajra> VAJRA = ITEMS.register("vajra", Vajra::new);

    /**
     * List.of gives an immutable list in declaration order and rejects null elements.
     */
    public static final List<DeferredItem<? extends Item>> EQUIPMENT = List.of(
            ADVANCED_LAPPACK,
            ULTIMATE_LAPPACK,
            ADVANCED_JETPACK,
            ADVANCED_NANO,
            GRAVI_CHEST,
            ADVANCED_DRILL,
            ADVANCED_CHAINSAW,
            GRAVI_TOOL,
            VAJRA
    );

    public static final List<DeferredItem<Item>> COMPONENTS = List.of(
            COVER,
            SUPERCONDUCTOR,
            COOLING_CORE,
            ENGINE,
            BOOSTER,
            MAGNETRON,
            VAJRA_CORE
    );

    /**
     * A plain item with default properties, used for crafting parts that have no behaviour of
     * their own.
     */
    private static DeferredItem<Item> component(String name) {
        return ITEMS.registerSimpleItem(name);
    }

    /**
     * Call this once with the mod event bus during mod construction, before registry events fire;
     * without it none of the handles above resolve.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    private GraviItems() {
    }
}
