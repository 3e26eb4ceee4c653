/*
 * Mod entry point. Its constructor installs the global energy net and the electric item managers,
 * registers blocks, items, converters and gravi items on the mod bus, and registers server and
 * common configs. It then hooks player ticks and attacks on the game bus. Capability registration
 * walks the block and item registries and attaches RF energy ports by class. On a client
 * distribution it also adds the client config, the energy HUD layer, a key that opens the HUD
 * settings screen, and a HUD reset on logout; the static keyboard is read elsewhere, as by Vajra's
 * mode switch.
 */
package ic2.core;

import ic2.api.energy.EnergyNet;
import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;
import ic2.core.block.energybridge.RfConverters;
import ic2.core.block.tileentity.Ic2TileEntityBlock;
import ic2.core.block.wiring.AbstractCableBlock;
import ic2.core.energy.EnergyNetGlobal;
import ic2.core.energy.compat.EnergyHud;
import ic2.core.energy.compat.EnergyHudSettingsScreen;
import ic2.core.energy.compat.PowerConfig;
import ic2.core.energy.compat.RfBackupItemManager;
import ic2.core.energy.compat.RfBlockPort;
import ic2.core.energy.compat.RfCablePort;
import ic2.core.energy.compat.RfItemPort;
import ic2.core.energy.compat.RfStorageItemPort;
import ic2.core.init.IC2ClientConfig;
import ic2.core.init.IC2Config;
import ic2.core.item.BlockItemEnergyStorage;
import ic2.core.item.ElectricItemManager;
import ic2.core.item.armor.jetpack.JetpackHandler;
import ic2.core.item.gravi.GraviController;
import ic2.core.item.gravi.GraviEvents;
import ic2.core.item.gravi.GraviItems;
import ic2.core.recipe.ResourceTagCompat;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2Items;
import ic2.core.util.Keyboard;
import ic2.core.util.Log;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@Mod("ic2")
public final class IC2 {
    public static Log log = new Log();
    public static Keyboard keyboard = new Keyboard();

    public IC2(IEventBus bus, ModContainer container, Dist dist) {
        // Set before anything else so that later readers of ElectricItem.manager, such as
        // GraviEvents and Vajra, find this manager.
        EnergyNet.instance = new EnergyNetGlobal();
        ElectricItem.manager = new ElectricItemManager();
        ElectricItem.registerBackupManager(new RfBackupItemManager());
        Ic2Blocks.register(bus);
        Ic2Items.register(bus);
        RfConverters.register(bus, container);
        GraviItems.register(bus);
        // One server config and two common ones (power and resource tag compat); the client config
        // is added only in client().
        container.registerConfig(ModConfig.Type.SERVER, IC2Config.SPEC);
        container.registerConfig(ModConfig.Type.COMMON, PowerConfig.SPEC);
        container.registerConfig(ModConfig.Type.COMMON, ResourceTagCompat.SPEC);
        // Capabilities are registered through an event on the mod bus, which lets capabilities()
        // walk the registries after blocks and items are in them.
        bus.addListener(RegisterCapabilitiesEvent.class, IC2::capabilities);
        // Gravi flight and jetpack handling are two separate listeners, each run after every
        // player tick.
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, event -> GraviController.tick(event.getEntity()));
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, event -> JetpackHandler.onPlayerTick(event.getEntity()));
        // Cancels attacks made with a Vajra that cannot pay its hit cost.
        NeoForge.EVENT_BUS.addListener(AttackEntityEvent.class, GraviEvents::onAttack);
        if (dist.isClient()) {
            client(bus, container);
        }
    }

    /**
     * Picks the port by class. Cables get a port built from the level, position and side, while
     * other IC2 tile-entity blocks get one wrapping their block entity. Because of the else-if, a
     * block that is both kinds gets only the cable port.
     */
    private static void capabilities(RegisterCapabilitiesEvent event) {
        for (Block block : BuiltInRegistries.BLOCK) {
            if (block instanceof AbstractCableBlock) {
                event.registerBlock(Capabilities.EnergyStorage.BLOCK, (level, pos, state, entity, side) -> new RfCablePort(level, pos, side), block);
            } else if (block instanceof Ic2TileEntityBlock) {
                // Gives null when no block entity is at the position, so such a query finds no
                // energy storage.
                event.registerBlock(Capabilities.EnergyStorage.BLOCK, (level, pos, state, entity, side) -> entity == null ? null : new RfBlockPort(entity, side), block);
            }
        }
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof IElectricItem) {
                // Electric items offer RF only while the power config enables it, checked on every
                // lookup. Block items that store energy always get a port, and an item that is
                // both kinds gets only the first.
                event.registerItem(Capabilities.EnergyStorage.ITEM, (stack, context) -> PowerConfig.rfEnabled() ? new RfItemPort(stack) : null, item);
            } else if (item instanceof BlockItemEnergyStorage) {
                event.registerItem(Capabilities.EnergyStorage.ITEM, (stack, context) -> new RfStorageItemPort(stack), item);
            }
        }
    }

    /**
     * Called only on a client distribution, so that Minecraft, screens and key mappings stay off
     * the server path.
     */
    private static void client(IEventBus bus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, IC2ClientConfig.SPEC);
        bus.addListener(RegisterGuiLayersEvent.class, event -> event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath("ic2", "energy_hud"), (graphics, delta) -> EnergyHud.render(graphics)));
        bus.addListener(RegisterKeyMappingsEvent.class, event -> event.register(EnergyHudSettingsScreen.KEY));
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> {
            Minecraft minecraft = Minecraft.getInstance();
            // Drains every queued click of the key. Each one opens a settings screen whose parent
            // is the screen current at that moment, so two presses in one tick stack two screens.
            while (EnergyHudSettingsScreen.KEY.consumeClick()) {
                minecraft.setScreen(new EnergyHudSettingsScreen(minecraft.screen));
            }
        });
        // Clears the HUD on logout so that values from one world or server do not show in the
        // next.
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> EnergyHud.reset());
    }
}
