// Stand-in for IC2's items (IndustrialCraft 2), which can't be had here: the IC2 items this slice uses, with IC2's capacities, tiers and costs, registered on the mod bus.
package ic2.core.ref;

import ic2.core.item.BlockItemEnergyStorage;
import ic2.core.item.ItemBattery;
import ic2.core.item.armor.ItemArmorEnergypack;
import ic2.core.item.armor.ItemArmorHazmat;
import ic2.core.item.armor.ItemArmorJetpack;
import ic2.core.item.armor.ItemArmorJetpackElectric;
import ic2.core.item.tool.ItemDrill;
import ic2.core.item.tool.ItemElectricToolHoe;
import ic2.core.item.tool.ItemTreetapElectric;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Ic2Items {
    private static final Map<String, Item> ALL = new LinkedHashMap<>();
    public static final Item RE_BATTERY = add("re_battery", new ItemBattery(10_000, 100, 1));
    public static final Item DRILL = add("drill", new ItemDrill(50, 30_000, 100, 1));
    public static final Item ELECTRIC_HOE = add("electric_hoe", new ItemElectricToolHoe(50, 10_000, 100, 1));
    public static final Item ELECTRIC_TREETAP = add("electric_treetap", new ItemTreetapElectric(50, 10_000, 100, 1));
    public static final Item BATPACK = add("batpack", new ItemArmorEnergypack(60_000, 100, 1));
    public static final Item ADVANCED_BATPACK = add("advanced_batpack", new ItemArmorEnergypack(600_000, 1_000, 2));
    public static final Item ENERGY_PACK = add("energy_pack", new ItemArmorEnergypack(2_000_000, 2_048, 3));
    public static final Item LAPPACK = add("lappack", new ItemArmorEnergypack(2_000_000, 2_048, 3));
    public static final Item JETPACK = add("jetpack", new ItemArmorJetpack());
    public static final Item JETPACK_ELECTRIC = add("jetpack_electric", new ItemArmorJetpackElectric());
    public static final Item HAZMAT_HELMET = add("hazmat_helmet", new ItemArmorHazmat(EquipmentSlot.HEAD));
    public static final Item HAZMAT_CHESTPLATE = add("hazmat_chestplate", new ItemArmorHazmat(EquipmentSlot.CHEST));
    public static final Item HAZMAT_LEGGINGS = add("hazmat_leggings", new ItemArmorHazmat(EquipmentSlot.LEGS));
    public static final Item RUBBER_BOOTS = add("rubber_boots", new ItemArmorHazmat(EquipmentSlot.FEET));
    public static final Item RESIN = add("resin", new Item(new Item.Properties()));

    static {
        add("batbox", new BlockItemEnergyStorage(Ic2Blocks.BATBOX, 40_000));
        add("mfsu", new BlockItemEnergyStorage(Ic2Blocks.MFSU, 40_000_000));
        add("batbox_chargepad", new BlockItemEnergyStorage(Ic2Blocks.BATBOX_CHARGEPAD, 40_000));
        Ic2Blocks.ALL.forEach((name, block) -> ALL.computeIfAbsent(name, n -> new BlockItem(block, new Item.Properties())));
    }

    private static Item add(String name, Item item) {
        ALL.put(name, item);
        return item;
    }

    /** Registers the items on the mod bus and the hazmat suit's damage guard on the game bus. */
    public static void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey().equals(Registries.ITEM)) ALL.forEach((name, item) -> event.register(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("ic2", name), () -> item));
        });
        NeoForge.EVENT_BUS.addListener(LivingIncomingDamageEvent.class, ItemArmorHazmat::onIncomingDamage);
    }

    private Ic2Items() {
    }
}
