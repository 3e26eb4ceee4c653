// Stand-in for FML's mod loading (NeoForge 21.1), which can't be had here: boots one @Mod class for a side, as FML does, in one call.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    /**
     * Builds the mod bus, constructs the mod with (IEventBus, ModContainer, Dist) or the part of them its
     * constructor takes, posts registration, loads the registered configs at their defaults, posts the
     * capability registration and, on the client, the key-mapping and GUI-layer registration.
     * A fresh game-wide NeoForge.EVENT_BUS is made for each boot.
     */
    public static ModContainer load(Class<?> modClass, Dist dist, String... presentMods) {
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        ModList.set(List.of(presentMods));
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        Minecraft minecraft = dist.isClient() ? new Minecraft() : null;
        construct(modClass, modBus, container, dist);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) modBus.post(new RegisterEvent(registry.key()));
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() != ModConfig.Type.CLIENT || dist.isClient()) config.getSpec().load();
        }
        modBus.post(new RegisterCapabilitiesEvent());
        if (minecraft != null) {
            modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
            modBus.post(new RegisterGuiLayersEvent(minecraft.gui));
        }
        return container;
    }

    private static void construct(Class<?> modClass, IEventBus bus, ModContainer container, Dist dist) {
        try {
            // getConstructors order is unspecified, so with several public constructors any may be
            // used.
            Constructor<?> constructor = modClass.getConstructors()[0];
            Object[] args = new Object[constructor.getParameterCount()];
            Class<?>[] types = constructor.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                // A parameter of any other type fails the boot.
                args[i] = types[i] == IEventBus.class ? bus : types[i] == ModContainer.class ? container : types[i] == Dist.class ? dist : null;
                if (args[i] == null) throw new IllegalArgumentException("Unsupported mod constructor argument " + types[i]);
            }
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e);
        }
    }

    private ModLoader() {
    }
}
