/*
 * Collects IC2 energy packs and hazmat armor that an entity wears in Curios slots, and returns
 * empty results whenever the curios mod is not loaded. Each public method checks the mod list
 * first and only then delegates to the nested Loaded class. As a result, the Curios API types
 * referenced there are first loaded by the JVM only after that check passes. Inventory walks go
 * through the entity's Curios inventory, visit slot types in identifier order and keep stacks from
 * active slots only.
 */
package ic2.integration.curios;

import java.util.List;
import java.util.Map;

import net.neoforged.fml.ModList;

public final class CuriosIntegration {

    private CuriosIntegration() {}

    /**
     * A GraviFlight item counts only when canProvideEnergy is true for this particular stack,
     * while the four other pack items match by item alone.
     */
    public static boolean isPack(net.minecraft.world.item.ItemStack stack) {
        return stack.getItem() instanceof ic2.core.item.gravi.GraviFlight equipment && equipment.canProvideEnergy(stack)
                || stack.is(ic2.core.ref.Ic2Items.BATPACK) || stack.is(ic2.core.ref.Ic2Items.ADVANCED_BATPACK)
                || stack.is(ic2.core.ref.Ic2Items.LAPPACK) || stack.is(ic2.core.ref.Ic2Items.ENERGY_PACK);
    }

    public static List<net.minecraft.world.item.ItemStack> getEquippedPacks(
            net.minecraft.world.entity.LivingEntity entity) {
        if (!ModList.get().isLoaded("curios")) return List.of();
        return Loaded.getEquippedPacks(entity);
    }

    public static List<EquippedItem> getEquippedItems(net.minecraft.world.entity.LivingEntity entity) {
        if (!ModList.get().isLoaded("curios")) return List.of();
        return Loaded.getEquippedItems(entity);
    }

    /**
     * Maps a body armor slot to its hazmat slot identifier. Any other slot, such as MAINHAND,
     * takes the default branch, and getEquippedHazmat then looks that value up as a slot type.
     */
    public static String hazmatSlot(net.minecraft.world.entity.EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> "hazmat_head";
            case CHEST -> "hazmat_chest";
            case LEGS -> "hazmat_legs";
            case FEET -> "hazmat_feet";
            default -> "";
        };
    }

    /** 返回指定盔甲槽位上装备的辐射服（通过 Curios 槽位），没有则返回 EMPTY */
    public static net.minecraft.world.item.ItemStack getEquippedHazmat(
            net.minecraft.world.entity.LivingEntity entity,
            net.minecraft.world.entity.EquipmentSlot bodySlot) {
        if (!ModList.get().isLoaded("curios")) return net.minecraft.world.item.ItemStack.EMPTY;
        return Loaded.getEquippedHazmat(entity, bodySlot);
    }

    /**
     * One occupied, active Curios slot: its slot type identifier, its index within that type and
     * the stack held there.
     */
    public record EquippedItem(String slot, int index, net.minecraft.world.item.ItemStack stack) {}

    private static final class Loaded {
        private static List<EquippedItem> getEquippedItems(net.minecraft.world.entity.LivingEntity entity) {
            List<EquippedItem> result = new java.util.ArrayList<>();
            top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(entity).ifPresent(inventory ->
                    inventory.getCurios().entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
                        top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler stacks = entry.getValue().getStacks();
                        for (int index = 0; index < stacks.getSlots(); index++) {
                            net.minecraft.world.item.ItemStack stack = stacks.getStackInSlot(index);
                            // Slots that are inactive are skipped even when they still hold an
                            // item, and empty stacks are skipped too.
                            if (inventory.isSlotActive(entry.getKey(), index) && !stack.isEmpty()) {
                                result.add(new EquippedItem(entry.getKey(), index, stack));
                            }
                        }
                    }));
            // Callers receive an unmodifiable copy of the collected list.
            return List.copyOf(result);
        }

        private static net.minecraft.world.item.ItemStack getEquippedHazmat(
                net.minecraft.world.entity.LivingEntity entity,
                net.minecraft.world.entity.EquipmentSlot bodySlot) {
            return top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(entity)
                    .map(inventory -> {
                        String slotId = CuriosIntegration.hazmatSlot(bodySlot);
                        top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler handler =
                                inventory.getCurios().get(slotId);
                        // With no handler, the entity has no slot type under this identifier, so
                        // the result is EMPTY.
                        if (handler == null) return net.minecraft.world.item.ItemStack.EMPTY;
                        top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler stacks = handler.getStacks();
                        for (int i = 0; i < stacks.getSlots(); i++) {
                            net.minecraft.world.item.ItemStack stack = stacks.getStackInSlot(i);
                            // The stack must sit in an active slot and be hazmat armor made for
                            // this exact body slot. For example, a chest piece placed in
                            // hazmat_head is passed over. The first match in index order is
                            // returned.
                            if (inventory.isSlotActive(slotId, i) &&
                                    stack.getItem() instanceof ic2.core.item.armor.ItemArmorHazmat armor &&
                                    armor.getEquipmentSlot() == bodySlot) {
                                return stack;
                            }
                        }
                        return net.minecraft.world.item.ItemStack.EMPTY;
                    })
                    .orElse(net.minecraft.world.item.ItemStack.EMPTY);
        }

        private static List<net.minecraft.world.item.ItemStack> getEquippedPacks(net.minecraft.world.entity.LivingEntity entity) {
            List<net.minecraft.world.item.ItemStack> result = new java.util.ArrayList<>();
            top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(entity).ifPresent(inventory ->
                    inventory.getCurios().entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
                        top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler stacks = entry.getValue().getStacks();
                        for (int slot = 0; slot < stacks.getSlots(); slot++) {
                            net.minecraft.world.item.ItemStack stack = stacks.getStackInSlot(slot);
                            // Empty stacks need no separate check here because isPack decides; the
                            // list is returned as the ArrayList itself.
                            if (inventory.isSlotActive(entry.getKey(), slot) && CuriosIntegration.isPack(stack)) {
                                result.add(stack);
                            }
                        }
                    }));
            return result;
        }
    }
}
