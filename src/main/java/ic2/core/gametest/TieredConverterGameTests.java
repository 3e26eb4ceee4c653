/*
 * Game tests for the tiered FE/EU converter blocks, placed one at a time at a fixed spot in an
 * empty 7x7x7 structure. Even indices of the tiered list are used as FE-to-EU machines and odd
 * indices as EU-to-FE machines, and the loops reuse the same position, so each placement replaces
 * the previous one. The tests check several things: per-tick rate limits shared across faces,
 * fixed voltage tiers, and exact debiting of the internal buffer. They also cover fractional
 * save/load, recipes and drops, real transfer to and from an MFSU, wrench rotation, and migration
 * recipes that depend on whether an addon is loaded.
 */
package ic2.core.gametest;

import com.mojang.authlib.GameProfile;

import ic2.core.block.energybridge.ConverterTier;
import ic2.core.block.energybridge.FeConverterBlock;
import ic2.core.block.energybridge.FeConverterEntity;
import ic2.core.block.energybridge.RfConverters;
import ic2.core.block.wiring.tileentity.TileEntityElectricMFSU;
import ic2.core.item.tool.ItemToolWrench;
import ic2.core.ref.Ic2Blocks;
import ic2.integration.create.CreateWrenchIntegration;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.DirectionalBlock;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.registries.DeferredBlock;

@GameTestHolder("ic2_rf_converters")
@PrefixGameTestTemplate(false)
public final class TieredConverterGameTests {
    /**
     * Relative to the test structure; every call passes it through helper.absolutePos before
     * touching the level directly.
     */
    private static final BlockPos P = new BlockPos(2, 2, 2);

    /**
     * Always faces the block EAST, so EAST is the front and WEST, NORTH and the other sides are
     * non-front faces in the tests below; the cast from getBlockEntity is inferred from the
     * declared return type.
     */
    private static FeConverterEntity place(GameTestHelper helper, int index) {
        helper.setBlock(P, RfConverters.TIERED_CONVERTERS.get(index).get().defaultBlockState()
                .setValue(DirectionalBlock.FACING, Direction.EAST));
        return helper.getBlockEntity(P);
    }

    /**
     * Buffers hold doubles, so energy is compared with an absolute tolerance of 1e-7 instead of
     * exact equality.
     */
    private static void near(GameTestHelper helper, double actual, double expected, String name) {
        helper.assertTrue(Math.abs(actual - expected) < 1.0E-7, name + ": expected " + expected + ", got " + actual);
    }

    @GameTest(template = "gametest/empty7x7x7")
    public static void everyTierAcceptsFeAndExportsItsFixedEuVoltage(GameTestHelper helper) {
        // Steps i = 0, 2, 4, 6, covering only the FE-to-EU converters.
        for (int i = 0; i < 8; i += 2) {
            FeConverterEntity entity = place(helper, i);
            ConverterTier tier = entity.tier;
            // WEST is the face opposite the EAST front, so this is an input side that must expose
            // FE.
            IEnergyStorage energy = helper.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK,
                    helper.absolutePos(P), Direction.WEST);
            helper.assertTrue(energy != null, "registered FE capability");
            helper.assertValueEqual(energy.getMaxEnergyStored(), tier.capacity, "tier buffer");
            // A simulated offer of 10,000 is capped at the tier rate and must leave the buffer
            // untouched.
            helper.assertValueEqual(energy.receiveEnergy(10_000, true), tier.rate, "simulation rate");
            near(helper, entity.buffer.stored(), 0, "simulation preserves balance");
            // The input budget is per machine, not per face: with a rate of 100, WEST takes 50 and
            // NORTH can then take only the remaining 50 of its 10,000 offer.
            helper.assertValueEqual(energy.receiveEnergy(tier.rate / 2, false), tier.rate / 2, "first input");
            helper.assertValueEqual(entity.fePort(Direction.NORTH)
                    .receiveEnergy(10_000, false), tier.rate / 2, "shared input budget across faces");
            // Called before reading the source tier.
            entity.eu.load();
            helper.assertValueEqual(entity.eu.getSourceTier(), tier.voltageTier, "fixed EU tier");
            // Cycling must leave the tier unchanged, because each tier's voltage is fixed.
            entity.eu.cycleTier();
            helper.assertValueEqual(entity.eu.getSourceTier(), tier.voltageTier, "legacy selector cannot raise voltage");
            // The buffer now holds rate/2 + rate/2 = rate, all of which is offered.
            near(helper, entity.eu.getOfferedEnergy(), tier.rate, "full tier EU export");
            // The second draw asks for the full rate after half is gone, yet the buffer must end
            // at 0, not below it.
            entity.eu.drawEnergy(tier.rate / 2);
            entity.eu.drawEnergy(tier.rate);
            near(helper, entity.buffer.stored(), 0, "source debited exactly once");
            near(helper, entity.eu.getOfferedEnergy(), 0, "exhausted output budget");
        }
        helper.succeed();
    }

    @GameTest(template = "gametest/empty7x7x7")
    public static void everyTierConvertsEuBackToFeAndPreservesSavedEnergy(GameTestHelper helper) {
        // Steps i = 1, 3, 5, 7, covering only the EU-to-FE converters.
        for (int i = 1; i < 8; i += 2) {
            FeConverterEntity entity = place(helper, i);
            ConverterTier tier = entity.tier;
            helper.assertValueEqual(entity.eu.getSinkTier(), tier.voltageTier, "matching EU input voltage");
            // injectEnergy returns the amount not accepted, so the EAST front refusing EU returns
            // the whole 100.
            near(helper, entity.eu.injectEnergy(Direction.EAST, 100, tier.rate), 100, "RF face rejects EU");
            // Offering twice the rate leaves exactly one rate unaccepted.
            near(
                helper,
                entity.eu.injectEnergy(Direction.WEST, tier.rate * 2, tier.rate),
                tier.rate,
                "EU shared per tick rate"
            );
            // After a full rate has been taken this tick, even 1 EU on another face comes back
            // unused.
            near(helper, entity.eu.injectEnergy(Direction.NORTH, 1, tier.rate), 1, "input budget exhausted");
            // On this machine the EAST front is the FE output.
            IEnergyStorage energy = entity.fePort(Direction.EAST);
            helper.assertValueEqual(energy.extractEnergy(10_000, true), tier.rate, "RF output simulation");
            near(helper, entity.buffer.stored(), tier.rate, "simulation preserves EU");
            helper.assertValueEqual(energy.extractEnergy(10_000, false), tier.rate, "RF full tier rate");
            near(helper, entity.buffer.stored(), 0, "conversion conserves energy");
            // A value 0.25 below capacity checks that the fractional part survives serialization.
            entity.buffer.restore(tier.capacity - 0.25D);
            CompoundTag saved = entity.saveWithoutMetadata(helper.getLevel().registryAccess());
            // A fresh entity with the same block state is loaded from the tag, so its energy can
            // only come from the saved data.
            FeConverterEntity restored = new FeConverterEntity(helper.absolutePos(P), entity.getBlockState());
            restored.loadWithComponents(saved, helper.getLevel().registryAccess());
            near(helper, restored.buffer.stored(), tier.capacity - 0.25D, "tiered fractional save/load");
            helper.assertValueEqual(restored.eu.getSinkTier(), tier.voltageTier, "tier survives save/load");
        }
        helper.succeed();
    }

    @GameTest(template = "gametest/empty7x7x7")
    public static void tieredCraftingRecipesAndDropsAreRegistered(GameTestHelper helper) {
        for (DeferredBlock<FeConverterBlock> entry : RfConverters.TIERED_CONVERTERS) {
            // Each tier's recipe is looked up under the same id as its block.
            RecipeHolder<?> recipe = helper.getLevel().getServer().getRecipeManager()
                    .byKey(entry.getId()).orElseThrow();
            helper.assertTrue(recipe.value().getResultItem(helper.getLevel().registryAccess())
                    .is(entry.get().asItem()), "correct upgrade result");
            helper.assertTrue(recipe.value().getIngredients().stream()
                    .noneMatch(ingredient -> ingredient.isEmpty()), "upgrade ingredients resolve");
            // The first matching item of each ingredient fills one slot, in order, to build a
            // concrete 3x3 grid.
            List<ItemStack> slots = recipe.value().getIngredients().stream()
                    .map(ingredient -> ingredient.getItems()[0].copy())
                    .toList();
            CraftingInput input = CraftingInput.of(3, 3, slots);
            // The lookup must resolve this grid to the converter itself and not to any other
            // recipe that also matches it.
            RecipeHolder<CraftingRecipe> selected = helper.getLevel().getServer().getRecipeManager()
                    .getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel()).orElseThrow();
            helper.assertTrue(selected.value().assemble(input, helper.getLevel().registryAccess())
                    .is(entry.get().asItem()), "ordinary crafting selects the native machine even when addon recipes are present");
            helper.setBlock(P, entry.get());
            // Destroying with drops enabled must spawn the block's own item within 3 blocks.
            helper.getLevel().destroyBlock(helper.absolutePos(P), true);
            helper.assertItemEntityPresent(entry.get().asItem(), P, 3.0D);
        }
        helper.succeed();
    }

    @GameTest(template = "gametest/empty7x7x7", timeoutTicks = 100)
    public static void evConverterTransfersAboveTheOldCapThroughRealIc2(GameTestHelper helper) {
        // Index 6 is the EV FE-to-EU converter, and the MFSU sits at its EAST front.
        FeConverterEntity entity = place(helper, 6);
        helper.setBlock(P.east(), Ic2Blocks.MFSU);
        TileEntityElectricMFSU storage = helper.getBlockEntity(P.east());
        // 2048 FE are pushed in through the back in one call.
        helper.assertValueEqual(entity.fePort(Direction.WEST).receiveEnergy(2048, false), 2048, "EV accepts 2048 FE");
        // The energy network moves energy over ticks, so the assertions are retried each tick
        // until they pass or 100 ticks expire.
        helper.succeedWhen(() -> {
            near(helper, storage.energy.getEnergy(), 2048, "real MFSU receives full EV output");
            near(helper, entity.buffer.stored(), 0, "EV source fully debited");
        });
    }

    @GameTest(template = "gametest/empty7x7x7", timeoutTicks = 100)
    public static void realMfsuFeedsEvConverterForFullRateRfExtraction(GameTestHelper helper) {
        // Index 7 is the EV EU-to-FE converter; the MFSU above feeds it through a non-front face.
        FeConverterEntity entity = place(helper, 7);
        helper.setBlock(P.above(), Ic2Blocks.MFSU);
        TileEntityElectricMFSU storage = helper.getBlockEntity(P.above());
        storage.energy.addEnergy(2048);
        helper.succeedWhen(() -> {
            near(helper, entity.buffer.stored(), 2048, "full EV input from real MFSU");
            near(helper, storage.energy.getEnergy(), 0, "MFSU source debited exactly");
            // Run inside the polled check, so extraction from the EAST front happens only after
            // the full 2048 has arrived.
            helper.assertValueEqual(entity.fePort(Direction.EAST).extractEnergy(2048, false), 2048, "full RF output beyond old cap");
            near(helper, entity.buffer.stored(), 0, "RF output debited exactly");
        });
    }

    @GameTest(template = "gametest/empty7x7x7")
    public static void nativeWrenchRotatesPortsAndDropsTheCorrectMachine(GameTestHelper helper) {
        FeConverterEntity entity = place(helper, 0);
        // Stored energy is set before rotating so the later check can show that rotation keeps it.
        entity.buffer.restore(12.5D);
        // A server-side player with a random profile acts as the wrench user.
        ServerPlayer player = new ServerPlayer(helper.getLevel().getServer(), helper.getLevel(),
                new GameProfile(UUID.randomUUID(), "rf-wrench-test"), ClientInformation.createDefault());
        BlockPos absolute = helper.absolutePos(P);
        // Places the player half a block in on x and 1.5 blocks out on z, which is south of the
        // converter.
        player.setPos(absolute.getX() + 0.5D, absolute.getY(), absolute.getZ() + 1.5D);
        FeConverterBlock block = (FeConverterBlock) entity.getBlockState().getBlock();
        // The Create wrench check runs only when that mod is loaded; the rest of the test runs
        // either way.
        if (ModList.get().isLoaded("create")) {
            ItemStack createWrench = new ItemStack(BuiltInRegistries.ITEM.get(
                    ResourceLocation.parse("create:wrench")));
            helper.assertTrue(CreateWrenchIntegration.handles(createWrench, entity.getBlockState()),
                    "Create wrench recognizes the native converter");
        }
        helper.assertTrue(block.setFacing(helper.getLevel(), helper.absolutePos(P), Direction.NORTH, player), "wrench rotation succeeds");
        helper.assertValueEqual(block.getFacing(helper.getLevel(), helper.absolutePos(P)), Direction.NORTH, "wrench-selected face");
        // After turning the front to NORTH, that face must expose no energy capability, while the
        // old EAST front must now expose one.
        helper.assertTrue(helper.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK,
                helper.absolutePos(P), Direction.NORTH) == null, "new front has no RF input");
        helper.assertTrue(helper.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK,
                helper.absolutePos(P), Direction.EAST) != null, "old front now accepts RF");
        near(helper, entity.buffer.stored(), 12.5D, "rotation preserves energy");
        helper.assertTrue(ItemToolWrench.tryRemoveWithWrench(helper.getLevel(), player,
                helper.absolutePos(P), entity.getBlockState()), "native wrench removes converter");
        helper.assertItemEntityPresent(block.asItem(), P, 3.0D);
        helper.succeed();
    }

    @GameTest(template = "gametest/empty7x7x7")
    public static void addonMigrationRecipesAreConditionalAndRetainTier(GameTestHelper helper) {
        // Each migration recipe must exist exactly when the energy_bridges addon is loaded, and be
        // absent otherwise.
        boolean addon = ModList.get().isLoaded("energy_bridges");
        for (String oldDirection : new String[] {"fe_to_eu", "eu_to_fe"}) {
            // Old directions map to the new names: fe_to_eu becomes rf_to_eu and eu_to_fe becomes
            // eu_to_rf.
            String newDirection = oldDirection.equals("fe_to_eu") ? "rf_to_eu" : "eu_to_rf";
            for (String tier : new String[] {"lv", "mv", "hv", "ev", "legacy"}) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                        "ic2", "energy_bridge_migration/" + oldDirection + "_" + tier);
                Optional<RecipeHolder<?>> recipe = helper.getLevel().getServer().getRecipeManager().byKey(id);
                helper.assertTrue(recipe.isPresent() == addon, "migration recipe enabled only with addon: " + id);
                if (addon) {
                    // The legacy tier migrates to the lv machine; every other tier keeps its own
                    // name, for example eu_to_fe_hv yields ic2:eu_to_rf_hv.
                    ResourceLocation target = ResourceLocation.fromNamespaceAndPath("ic2",
                            newDirection + "_" + (tier.equals("legacy") ? "lv" : tier));
                    helper.assertTrue(BuiltInRegistries.ITEM.getKey(recipe.get().value()
                            .getResultItem(helper.getLevel().registryAccess()).getItem()).equals(target),
                            "migration retains direction and tier");
                    // The first ingredient must resolve to exactly one item.
                    helper.assertTrue(recipe.get().value().getIngredients().getFirst().getItems().length == 1,
                            "migration ingredient resolves");
                }
            }
        }
        helper.succeed();
    }
}
