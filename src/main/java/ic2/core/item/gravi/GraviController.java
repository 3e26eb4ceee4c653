/*
 * Runs worn Gravi gear on each server player tick. tick gathers the chest slot and Curios stacks
 * and toggles the first engine-capable one on a fresh key press. It then lets energy-providing
 * pieces charge inventory tools, and finally flies on the first charged chest with its engine on,
 * or lands the player. Flight state lives in a lease tag in the player's persistent data: fly
 * records the player's own mayfly and speed once, and land restores them and deletes the tag, so
 * land must run whenever flight ends. forget clears both the lease and the key state.
 */
package ic2.core.item.gravi;

import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;
import ic2.core.IC2;
import ic2.core.util.Keyboard;
import ic2.core.util.StackUtil;
import ic2.integration.curios.CuriosIntegration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Worn Gravi gear on each player tick: the engine key, tool charging and the flight the Gravi chestplate lends. */
public final class GraviController {
    /**
     * Stored only after the first toggle; until then engineEnabled falls back to the item's
     * default.
     */
    public static final String ENGINE = "gravi_engine_on";
    private static final String LEASE = "ic2_gravi_flight_lease";
    /**
     * EU for each tick spent flying in the air; boosting uses BOOST_COST instead, three times as
     * much.
     */
    private static final double FLIGHT_COST = 64.0D;
    private static final double BOOST_COST = 192.0D;
    /**
     * The last key state seen for each player, used to detect a press; weak keys let departed
     * player objects be collected.
     */
    private static final Map<Player, Boolean> GRAVI_KEY_HELD = new WeakHashMap<>();

    /** The engine switch of the stack; thrusters start on, the gravity engine off. */
    public static boolean engineEnabled(ItemStack stack, GraviFlight flight) {
        CompoundTag nbt = StackUtil.getTag(stack);
        return nbt != null && nbt.contains(ENGINE) ? nbt.getBoolean(ENGINE) : flight.hasThrusters();
    }

    public static void tooltip(ItemStack stack, List<Component> tooltip, boolean flight) {
        if (flight && stack.getItem() instanceof GraviFlight item) {
            tooltip.add(Component.translatable("ic2.gravi.engine",
                    Component.translatable(engineEnabled(stack, item) ? "ic2.gravi.on" : "ic2.gravi.off")));
            tooltip.add(Component.translatable("ic2.gravi.engine.controls"));
        }
    }

    public static void tick(Player player) {
        if (player.level().isClientSide) {
            return;
        }
        List<ItemStack> worn = new ArrayList<>();
        worn.add(player.getItemBySlot(EquipmentSlot.CHEST));
        CuriosIntegration.getEquippedItems(player).forEach(item -> worn.add(item.stack()));

        boolean pressed = IC2.keyboard.isKeyDown(player, Keyboard.Key.gravi);
        // put returns the previous value, which is null on a player's first tick and counts as not
        // held. Only the press itself toggles, so holding the key flips the engine once.
        boolean held = Boolean.TRUE.equals(GRAVI_KEY_HELD.put(player, pressed));
        if (pressed && !held) {
            // The chest slot was added first, so a chest with an engine is toggled before any
            // Curios item.
            worn.stream().filter(GraviController::hasEngine).findFirst().ifPresent(GraviController::toggleEngine);
        }

        for (ItemStack stack : worn) {
            if (stack.getItem() instanceof GraviFlight item && item.canProvideEnergy(stack)) {
                chargeInventory(player, stack);
            }
        }

        // A chest with its engine on but no charge is passed over, so an empty chest lands the
        // player.
        ItemStack chest = worn.stream().filter(stack -> stack.getItem() instanceof GraviChest item
                && engineEnabled(stack, item) && ElectricItem.manager.getCharge(stack) > 0.0D).findFirst().orElse(null);
        if (chest == null) {
            land(player);
        } else {
            fly(player, chest);
        }
    }

    /** Ends the flight lease and forgets the key state, as when the player leaves. */
    public static void forget(Player player) {
        land(player);
        GRAVI_KEY_HELD.remove(player);
    }

    /** Moves charge from the pack into the inventory's electric tools, at most the pack's transfer limit in all. */
    public static void chargeInventory(Player player, ItemStack pack) {
        IElectricItem source = (IElectricItem) pack.getItem();
        double budget = source.getTransferLimit(pack);
        for (ItemStack stack : player.getInventory().items) {
            // Stops once the pack's transfer limit is used up; a limit of zero charges nothing.
            if (budget <= 0.0D) {
                break;
            }
            // Skips the pack itself and anything that can provide energy, so packs do not feed one
            // another.
            if (stack == pack || !(stack.getItem() instanceof IElectricItem tool) || tool.canProvideEnergy(stack)) {
                continue;
            }
            // Works in three steps: ask how much the tool would take at the pack's tier, pull that
            // amount from the pack, then charge what was pulled and subtract what actually went
            // in. With a limit of 1000 and a tool that wants 300, the budget falls to 700.
            double wanted = ElectricItem.manager.charge(stack, budget, source.getTier(pack), true, true);
            double taken = ElectricItem.manager.discharge(pack, wanted, Integer.MAX_VALUE, true, true, false);
            budget -= ElectricItem.manager.charge(stack, taken, Integer.MAX_VALUE, true, false);
        }
    }

    private static boolean hasEngine(ItemStack stack) {
        return stack.getItem() instanceof GraviFlight item && (item.hasThrusters() || item instanceof GraviChest);
    }

    private static void toggleEngine(ItemStack stack) {
        CompoundTag nbt = StackUtil.getOrCreateNbtData(stack).copy();
        // Flips the effective value, the default included, and writes it explicitly.
        nbt.putBoolean(ENGINE, !engineEnabled(stack, (GraviFlight) stack.getItem()));
        StackUtil.setTag(stack, nbt);
    }

    private static void fly(Player player, ItemStack chest) {
        Abilities abilities = player.getAbilities();
        CompoundTag data = player.getPersistentData();
        if (!data.contains(LEASE)) {
            // Creative or spectator flight belongs to the game mode, not to the lease.
            CompoundTag lease = new CompoundTag();
            lease.putBoolean("mayFly", abilities.mayfly && !player.isCreative() && !player.isSpectator());
            lease.putFloat("speed", abilities.getFlyingSpeed());
            data.put(LEASE, lease);
        }
        boolean boost = IC2.keyboard.isKeyDown(player, Keyboard.Key.boost);
        // Boost doubles the speed saved in the lease, not the current speed, so it never
        // compounds: a saved 0.05 flies at 0.1 while boosting and returns to 0.05 afterwards.
        float speed = data.getCompound(LEASE).getFloat("speed") * (boost ? 2.0F : 1.0F);
        // Abilities are changed and synced only when they differ, not on every tick.
        if (!abilities.mayfly || abilities.getFlyingSpeed() != speed) {
            abilities.mayfly = true;
            abilities.setFlyingSpeed(speed);
            player.onUpdateAbilities();
        }
        if (abilities.flying && !player.onGround()) {
            double cost = boost ? BOOST_COST : FLIGHT_COST;
            // Simulates the drain first; if the chest cannot cover a full tick, it drains what is
            // left and lands the player.
            if (ElectricItem.manager.discharge(chest, cost, Integer.MAX_VALUE, true, false, true) < cost) {
                ElectricItem.manager.discharge(chest, cost, Integer.MAX_VALUE, true, false, false);
                land(player);
                return;
            }
            ElectricItem.manager.discharge(chest, cost, Integer.MAX_VALUE, true, false, false);
        }
    }

    private static void land(Player player) {
        CompoundTag data = player.getPersistentData();
        // No lease means Gravi never granted flight, so flight from other sources is left alone.
        if (!data.contains(LEASE)) {
            return;
        }
        CompoundTag lease = data.getCompound(LEASE);
        data.remove(LEASE);
        Abilities abilities = player.getAbilities();
        // Creative and spectator players keep flight whatever the lease says.
        abilities.mayfly = lease.getBoolean("mayFly") || player.isCreative() || player.isSpectator();
        if (!abilities.mayfly) {
            abilities.flying = false;
        }
        abilities.setFlyingSpeed(lease.getFloat("speed"));
        player.onUpdateAbilities();
    }

    private GraviController() {
    }
}
