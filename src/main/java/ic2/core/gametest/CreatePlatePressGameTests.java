/*
 * Checks Create compatibility recipes with a game test. When Create is absent, it only checks that
 * the compacting and pressing recipe ids are not loaded. When Create is present, it places a real
 * basin with a mechanical press and reaches their logic through method handles and reflection. It
 * then checks press recipe selection for ingots to plates and plates to casings, and basin
 * compacting of exactly nine plates into one dense plate. The basin's input and output inventories
 * are shared by every material iteration, so each iteration clears them first.
 */
package ic2.core.gametest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

@GameTestHolder("ic2_create_compat")
@PrefixGameTestTemplate(false)
public class CreatePlatePressGameTests {
    /**
     * The basin sits at this relative position and the press is placed two blocks above it,
     * leaving one block between them.
     */
    private static final BlockPos BASIN = new BlockPos(1, 1, 1);

    private static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count);
    }

    /**
     * Empties every slot so items left from the previous material cannot count toward the next
     * match or output tally.
     */
    private static void clear(IItemHandlerModifiable inventory) {
        for (int i = 0; i < inventory.getSlots(); i++) inventory.setStackInSlot(i, ItemStack.EMPTY);
    }

    @GameTest(template = "gametest/empty3x3x3")
    public static void pressSelectsPlatesAndBasinRequiresNineIncludingMixedModPlates(GameTestHelper helper) throws Throwable {
        var manager = helper.getLevel().getRecipeManager();
        // All nine materials have a dense plate compacting recipe, while the pressing lists below
        // cover only metals and leave out lapis and obsidian.
        String[] materials = {"bronze", "copper", "gold", "iron", "lapis", "lead", "obsidian", "steel", "tin"};

        if (!ModList.get().isLoaded("create")) {
            for (String material : materials) {
                helper.assertTrue(manager.byKey(ResourceLocation.parse("ic2:create_compacting/" + material + "_plates_to_dense_plate")).isEmpty(), "Create compacting must be conditional");
            }
            // Only these four metals get ingot-to-plate recipe ids in the ic2 namespace.
            for (String metal : new String[]{"bronze", "lead", "steel", "tin"}) {
                helper.assertTrue(manager.byKey(ResourceLocation.parse("ic2:create_pressing/" + metal + "_ingot_to_plate")).isEmpty(), "Create pressing must be conditional");
            }
            for (String metal : new String[]{"bronze", "copper", "gold", "iron", "lead", "steel", "tin"}) {
                helper.assertTrue(manager.byKey(ResourceLocation.parse("ic2:create_pressing/" + metal + "_plate_to_casings")).isEmpty(), "Create casing pressing must be conditional");
            }
            // The test ends here because the block setup below needs Create's registered blocks.
            helper.succeed();
            return;
        }

        helper.setBlock(BASIN, BuiltInRegistries.BLOCK.get(ResourceLocation.parse("create:basin")));
        helper.setBlock(BASIN.above(2), BuiltInRegistries.BLOCK.get(ResourceLocation.parse("create:mechanical_press")));
        Object basin = helper.getBlockEntity(BASIN);
        Object press = helper.getBlockEntity(BASIN.above(2));
        // Create is an optional dependency, so its classes are reached reflectively
        var lookup = java.lang.invoke.MethodHandles.publicLookup();
        Class<?> basinType = Class.forName("com.simibubi.create.content.processing.basin.BasinBlockEntity");
        Class<?> smartInventory = Class.forName("com.simibubi.create.foundation.item.SmartInventory");
        Class<?> recipeType = Class.forName("com.simibubi.create.content.processing.basin.BasinRecipe");
        // The SmartInventory returned by the getters must implement IItemHandlerModifiable for
        // this cast and the slot writes below to work.
        IItemHandlerModifiable input = (IItemHandlerModifiable) lookup.findVirtual(basinType, "getInputInventory", java.lang.invoke.MethodType.methodType(smartInventory)).invoke(basin);
        IItemHandlerModifiable output = (IItemHandlerModifiable) lookup.findVirtual(basinType, "getOutputInventory", java.lang.invoke.MethodType.methodType(smartInventory)).invoke(basin);
        // match reports whether the basin contents satisfy the recipe, and apply runs it against
        // the basin and reports whether it completed.
        var match = lookup.findStatic(recipeType, "match", java.lang.invoke.MethodType.methodType(boolean.class, basinType, net.minecraft.world.item.crafting.Recipe.class));
        var apply = lookup.findStatic(recipeType, "apply", java.lang.invoke.MethodType.methodType(boolean.class, basinType, net.minecraft.world.item.crafting.Recipe.class));

        Class<?> pressType = Class.forName("com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity");
        // matchStaticFilters is not reachable through the public lookup, so it is fetched as a
        // declared method and made accessible.
        java.lang.reflect.Method pressFilter = pressType.getDeclaredMethod("matchStaticFilters", RecipeHolder.class);
        pressFilter.setAccessible(true);
        // getRecipe(ItemStack) yields an Optional holding the recipe the press would choose for
        // that single item.
        var selectPressRecipe = lookup.findVirtual(pressType, "getRecipe", java.lang.invoke.MethodType.methodType(java.util.Optional.class, ItemStack.class));

        for (String metal : new String[]{"bronze", "copper", "gold", "iron", "lead", "steel", "tin"}) {
            // Copper, gold and iron use vanilla ingots, so "iron" becomes minecraft:iron_ingot
            // while "tin" becomes ic2:tin_ingot.
            String namespace = metal.equals("copper") || metal.equals("gold") || metal.equals("iron") ? "minecraft" : "ic2";
            var selected = (java.util.Optional<?>) selectPressRecipe.invoke(press, stack(namespace + ":" + metal + "_ingot", 1));
            helper.assertTrue(selected.isPresent(), "actual press must select a recipe for " + metal);
            ItemStack result = ((RecipeHolder<?>) selected.orElseThrow()).value().getResultItem(helper.getLevel().registryAccess());
            // The result is matched by the c:plates/<metal> tag rather than a specific item, so a
            // plate from any mod in that tag passes, but the count must be exactly one.
            helper.assertTrue(result.getCount() == 1 && result.is(TagKey.create(Registries.ITEM, ResourceLocation.parse("c:plates/" + metal))), "press must produce a compatible plate for " + metal);
        }
        for (String metal : new String[]{"bronze", "copper", "gold", "iron", "lead", "steel", "tin"}) {
            java.util.ArrayList<String> plates = new java.util.ArrayList<>();
            plates.add("ic2:" + metal + "_plate");
            // Create's sheets are also checked as casing inputs, for example copper gives
            // ic2:copper_plate and create:copper_sheet. Gold is handled separately because its
            // sheet id is golden_sheet.
            if (metal.equals("copper") || metal.equals("iron")) plates.add("create:" + metal + "_sheet");
            if (metal.equals("gold")) plates.add("create:golden_sheet");
            for (String plate : plates) {
                var selected = (java.util.Optional<?>) selectPressRecipe.invoke(press, stack(plate, 1));
                helper.assertTrue(selected.isPresent(), "actual press must accept " + plate + " for casings");
                ItemStack result = ((RecipeHolder<?>) selected.orElseThrow()).value().getResultItem(helper.getLevel().registryAccess());
                // Each accepted plate or sheet must yield a stack of two of the ic2 casing for the
                // same metal.
                helper.assertTrue(result.getCount() == 2 && result.is(BuiltInRegistries.ITEM.get(ResourceLocation.parse("ic2:" + metal + "_casing"))), "one " + plate + " must press into two matching casings");
            }
        }

        for (String material : materials) {
            clear(input);
            clear(output);
            var recipe = manager.byKey(ResourceLocation.parse("ic2:create_compacting/" + material + "_plates_to_dense_plate")).orElseThrow().value();
            // The press filter takes the RecipeHolder, not the bare recipe, so the holder is
            // looked up again here.
            helper.assertTrue((boolean) pressFilter.invoke(press, manager.byKey(ResourceLocation.parse("ic2:create_compacting/" + material + "_plates_to_dense_plate")).orElseThrow()), "mechanical press must support dense " + material);
            input.setStackInSlot(0, stack("ic2:" + material + "_plate", 8));
            // Eight is one short of the required nine, so both match and apply must refuse.
            helper.assertTrue(!(boolean) match.invoke(basin, recipe) && !(boolean) apply.invoke(basin, recipe), "eight plates must not make a dense plate: " + material);
            // A refused apply must leave the eight plates in slot 0 and put nothing in the output.
            helper.assertTrue(input.getStackInSlot(0).getCount() == 8 && output.getStackInSlot(0).isEmpty(), "failed processing must preserve inputs");

            // Copper splits the nine items across two slots, 4 IC2 plates plus 5 Create sheets, to
            // prove both count toward one ingredient total.
            if (material.equals("copper")) {
                // Mix IC2 plates with Create sheets to check cross-mod ingredients
                input.setStackInSlot(0, stack("ic2:copper_plate", 4));
                input.setStackInSlot(1, stack("create:copper_sheet", 5));
            } else {
                input.setStackInSlot(0, stack("ic2:" + material + "_plate", 9));
            }
            helper.assertTrue((boolean) match.invoke(basin, recipe), "nine matching plates must work: " + material);
            helper.assertTrue((boolean) apply.invoke(basin, recipe), "actual basin processing must complete: " + material);
            // Every input slot must be empty afterwards, so nothing beyond the nine items may be
            // left over.
            for (int i = 0; i < input.getSlots(); i++) helper.assertTrue(input.getStackInSlot(i).isEmpty(), "must consume all nine plates exactly");
            int produced = 0;
            // The dense plates are summed across all output slots, so the check does not depend on
            // which slot apply fills.
            for (int i = 0; i < output.getSlots(); i++) {
                ItemStack item = output.getStackInSlot(i);
                if (item.is(BuiltInRegistries.ITEM.get(ResourceLocation.parse("ic2:dense_" + material + "_plate")))) produced += item.getCount();
            }
            helper.assertTrue(produced == 1, "must produce exactly one dense plate: " + material);
        }
        helper.succeed();
    }
}
