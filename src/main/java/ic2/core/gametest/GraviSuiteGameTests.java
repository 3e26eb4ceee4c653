/*
 * Game tests for the gravi equipment that drive the items, GraviController and GraviEvents
 * directly against a level built from an empty 7x7x7 template, then check the results through
 * ElectricItem.manager charge readings, block states, dropped items and player abilities. Most
 * tests build a throwaway ServerPlayer with player(h), give it charged gear via charged(...), and
 * set mode or engine flags in the stack NBT with tag(...) or engine(...) before acting. Expected
 * charges are exact per-action costs (for example 160 EU per drilled block), so changing a cost or
 * capacity means changing the matching numbers here. Key-driven tests press keys through
 * IC2.keyboard and call forget/removePlayerReferences at the end.
 */
package ic2.core.gametest;

import com.mojang.authlib.GameProfile;

import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;
import ic2.api.recipe.IRecipeInput;
import ic2.core.IC2;
import ic2.core.block.misc.RubberLogBlock;
import ic2.core.energy.compat.PowerConfig;
import ic2.core.item.ElectricItemManager;
import ic2.core.item.armor.jetpack.JetpackLogic;
import ic2.core.item.gravi.AdvancedDrill;
import ic2.core.item.gravi.GraviChest;
import ic2.core.item.gravi.GraviController;
import ic2.core.item.gravi.GraviEvents;
import ic2.core.item.gravi.GraviItems;
import ic2.core.item.gravi.GraviNanoChest;
import ic2.core.item.gravi.GraviPack;
import ic2.core.recipe.AdvRecipe;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2Items;
import ic2.core.util.Keyboard;
import ic2.core.util.StackUtil;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.registries.DeferredItem;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@GameTestHolder("ic2_gravi") @PrefixGameTestTemplate(false)
public final class GraviSuiteGameTests {

    private static final String EMPTY = "gametest/empty7x7x7";

    /**
     * Builds a real ServerPlayer with a random UUID and gives it a game packet listener, so code
     * that reaches p.connection finds one. The player stands centred on relative block (3, 2, 4),
     * one block on +Z from the (3, 2, 3) target most tests use.
     */
    private static ServerPlayer player(GameTestHelper h) {
        ServerPlayer p = new ServerPlayer(h.getLevel().getServer(), h.getLevel(),
                new GameProfile(UUID.randomUUID(), "gravi-test"),
                ClientInformation.createDefault());
        p.connection = new ServerGamePacketListenerImpl(h.getLevel().getServer(),
                new Connection(PacketFlow.SERVERBOUND), p,
                CommonListenerCookie.createInitial(p.getGameProfile(), false));
        BlockPos pos = h.absolutePos(new BlockPos(3, 2, 4));
        p.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return p;
    }

    /**
     * Returns a new stack of the item already holding the given EU charge, so tests start from a
     * known balance.
     */
    private static ItemStack charged(Item item, double amount) {
        return ElectricItemManager.getCharged(item, amount);
    }

    private static void near(GameTestHelper h, double actual, double expected, String message) {
        Ic2GameTestAssertions.assertNear(h, actual, expected, message);
    }

    /**
     * The NBT is copied, changed and written back with setTag. Only that final call puts the new
     * value on the stack, because changes to the copy alone never reach it.
     */
    private static void tag(ItemStack stack, String key, int value) {
        CompoundTag tag = StackUtil.getOrCreateNbtData(stack).copy();
        tag.putInt(key, value);
        StackUtil.setTag(stack, tag);
    }

    /**
     * Same copy-and-store pattern as tag(...), for the boolean engine flag that the flight tests
     * switch on.
     */
    private static void engine(ItemStack stack, boolean on) {
        CompoundTag tag = StackUtil.getOrCreateNbtData(stack).copy();
        tag.putBoolean("gravi_engine_on", on);
        StackUtil.setTag(stack, tag);
    }

    /**
     * For every entry in GraviItems.EQUIPMENT this checks three things: the item stacks to one, RF
     * and EU share one balance, and the charge survives a save and reload. Trace: 32 in, 12 out,
     * leaving 20 whether charged over RF or EU.
     */
    @GameTest(template = EMPTY)
    public static void allEquipmentUsesOneRfEuBalance(GameTestHelper h) {
        for (DeferredItem<? extends Item> entry : GraviItems.EQUIPMENT) {
            ItemStack stack = new ItemStack(entry.get());
            h.assertValueEqual(stack.getMaxStackSize(), 1, "electric gear cannot stack");
            IEnergyStorage rf = stack.getCapability(Capabilities.EnergyStorage.ITEM);
            // The RF capability must be present exactly when PowerConfig.rfEnabled() is true. The
            // branches below then cover both world settings.
            h.assertTrue(rf != null == PowerConfig.rfEnabled(), "RF follows world configuration");
            if (rf != null) {
                // The simulated receive must report 32 accepted but leave the EU charge at 0. The
                // real receive must then show the same 32 as EU, a 1:1 rate.
                h.assertValueEqual(rf.receiveEnergy(32, true), 32, "RF preview accepts");
                near(h, ElectricItem.manager.getCharge(stack), 0, "preview is read only");
                h.assertValueEqual(rf.receiveEnergy(32, false), 32, "RF accepts");
                near(h, ElectricItem.manager.getCharge(stack), 32, "EU sees same charge");
            } else {
                // Without RF the same 32 is loaded through the EU manager, ignoring the transfer
                // limit and not simulating, so the shared discharge below starts from the same
                // balance.
                ElectricItem.manager.charge(stack, 32, Integer.MAX_VALUE, true, false);
            }
            ElectricItem.manager.discharge(stack, 12, Integer.MAX_VALUE, true, false, false);
            near(h, ElectricItem.manager.getCharge(stack), 20, "shared discharge");
            // Serialises the stack and parses it back to prove the 20 EU is stored in persisted
            // data, not only in memory.
            Tag saved = stack.save(h.getLevel().registryAccess());
            ItemStack restored = ItemStack.parseOptional(h.getLevel().registryAccess(), (CompoundTag) saved);
            near(h, ElectricItem.manager.getCharge(restored), 20, "saved gear charge");
        }
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void capacityTiersAndExternalDischargeAreCorrect(GameTestHelper h) {
        ItemStack ultimate = new ItemStack(GraviItems.ULTIMATE_LAPPACK.get());
        ItemStack gravi = new ItemStack(GraviItems.GRAVI_CHEST.get());
        // Both top-tier chest items are expected to hold 60,000,000 EU.
        near(h, ElectricItem.manager.getMaxCharge(ultimate), 60_000_000, "ultimate capacity");
        near(h, ElectricItem.manager.getMaxCharge(gravi), 60_000_000, "gravi capacity");

        ItemStack drill = charged(GraviItems.ADVANCED_DRILL.get(), 500);
        // An external discharge of 100 EU at tier 4 must take nothing from a drill but the full
        // 100 from a lappack. Only packs act as batteries for other devices.
        near(h, ElectricItem.manager.discharge(drill, 100, 4, true, true, false), 0,
                "tools do not export their batteries");
        ItemStack pack = charged(GraviItems.ADVANCED_LAPPACK.get(), 500);
        near(h, ElectricItem.manager.discharge(pack, 100, 4, true, true, false), 100,
                "packs export");
        h.succeed();
    }

    /**
     * Every recipe under ic2:gravi/ must be an AdvRecipe that matches a grid built from its own
     * first example inputs. Its electric output must carry the summed charge of the electric
     * inputs, and exactly 16 such recipes must exist.
     */
    @GameTest(template = EMPTY)
    public static void allRecipesResolveAndPreserveUpgradeCharge(GameTestHelper h) {
        int count = 0;
        for (RecipeHolder<?> holder : h.getLevel().getRecipeManager().getRecipes()) {
            if (!holder.id().getNamespace().equals("ic2")
                    || !holder.id().getPath().startsWith("gravi/"))
                continue;
            h.assertTrue(holder.value() instanceof AdvRecipe, "uses IC2 charge preserving crafting");
            AdvRecipe recipe = (AdvRecipe) holder.value();
            ArrayList<ItemStack> items = new ArrayList<>();
            int request = 0;
            double charge = 0;
            for (int y = 0; y < recipe.inputHeight; y++) for (int x = 0; x < recipe.inputWidth; x++) {
                // masks[0] marks filled cells in a 3x3 layout, with the top-left cell at bit 8 and
                // the bottom-right at bit 0. Cell x=1, y=1 tests bit 8-1-3=4. Empty cells get
                // ItemStack.EMPTY so the grid keeps its shape.
                if ((recipe.masks[0] & (1 << (8 - x - y * 3))) == 0) {
                    items.add(ItemStack.EMPTY);
                    continue;
                }
                // recipe.input lists only the filled cells in row-major order, so request advances
                // once per set bit and never on empty cells.
                IRecipeInput input = recipe.input[request++];
                h.assertTrue(!input.getInputs().isEmpty(), "ingredient exists for " + holder.id());
                ItemStack example = input.getInputs().getFirst().copy();
                example.setCount(input.getAmount());
                // Each example input takes up to 100 EU (non-electric inputs take none). The sum
                // is the charge the crafted upgrade must carry over.
                charge += ElectricItem.manager.charge(example, 100, Integer.MAX_VALUE, true, false);
                items.add(example);
            }
            CraftingInput input = CraftingInput.of(recipe.inputWidth, recipe.inputHeight, items);
            h.assertTrue(recipe.matches(input, h.getLevel()), "recipe matches " + holder.id());
            ItemStack result = recipe.assemble(input, h.getLevel().registryAccess());
            h.assertFalse(result.isEmpty(), "craft has an output");
            if (result.getItem() instanceof IElectricItem)
                near(h, ElectricItem.manager.getCharge(result), charge, "upgrade charge retained");
            count++;
        }
        // The count guards against recipes going missing or being added under the gravi/ prefix
        // without this test knowing.
        h.assertValueEqual(count, 16, "all sixteen recipes loaded");
        h.succeed();
    }

    /**
     * One controller tick with a 1000 EU pack worn must move the full 1000 into an empty drill in
     * the main inventory and leave the pack at 0. The energy moves and none is created.
     */
    @GameTest(template = EMPTY)
    public static void equippedPackChargesInventoryWithoutCreatingEnergy(GameTestHelper h) {
        ServerPlayer p = player(h);
        ItemStack pack = charged(GraviItems.ULTIMATE_LAPPACK.get(), 1000);
        ItemStack drill = new ItemStack(GraviItems.ADVANCED_DRILL.get());
        p.getInventory().items.set(0, drill);
        p.setItemSlot(EquipmentSlot.CHEST, pack);
        GraviController.tick(p);
        near(h, ElectricItem.manager.getCharge(drill), 1000, "inventory tool charged");
        near(h, ElectricItem.manager.getCharge(pack), 0, "pack debited");
        h.succeed();
    }

    /**
     * Five empty drills share one transfer budget per charging pass. A 100,000 EU pack must end at
     * 70,000, and the inventory must hold exactly the 30,000 that left the pack.
     */
    @GameTest(template = EMPTY)
    public static void chargeBudgetIsSharedAcrossInventoryTools(GameTestHelper h) {
        ServerPlayer p = player(h);
        ItemStack pack = charged(GraviItems.ADVANCED_LAPPACK.get(), 100_000);
        for (int i = 0; i < 5; i++) p.getInventory().items.set(i,
                new ItemStack(GraviItems.ADVANCED_DRILL.get()));
        GraviController.chargeInventory(p, pack);
        near(h, ElectricItem.manager.getCharge(pack), 70_000, "single total transfer limit");
        double total = 0;
        for (ItemStack stack : p.getInventory().items) total += ElectricItem.manager.getCharge(stack);
        near(h, total, 30_000, "conservation");
        h.succeed();
    }

    /**
     * Engine on, the suit grants mayfly but costs nothing while on the ground. One airborne flying
     * tick costs 64 EU (1000 to 936). Taking off the chest must clear both mayfly and flying.
     */
    @GameTest(template = EMPTY)
    public static void gravityFlightDrainsOnlyInAirAndRevokesOnRemoval(GameTestHelper h) {
        ServerPlayer p = player(h);
        ItemStack chest = charged(GraviItems.GRAVI_CHEST.get(), 1000);
        engine(chest, true);
        p.setItemSlot(EquipmentSlot.CHEST, chest);
        p.setOnGround(true);
        GraviController.tick(p);
        h.assertTrue(p.getAbilities().mayfly, "gravi grants creative style flight");
        near(h, ElectricItem.manager.getCharge(chest), 1000, "ground idle free");

        p.setOnGround(false);
        p.getAbilities().flying = true;
        GraviController.tick(p);
        near(h, ElectricItem.manager.getCharge(chest), 936, "flight cost");
        p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        GraviController.tick(p);
        h.assertFalse(p.getAbilities().mayfly, "removal revokes owned permission");
        h.assertFalse(p.getAbilities().flying, "removal stops flight");
        h.succeed();
    }

    /**
     * 192 EU is exactly one boosted tick at three times the 64 EU flight cost, so the first tick
     * empties the chest. The next tick must then withdraw flight because the battery is empty.
     */
    @GameTest(template = EMPTY)
    public static void gravityFlightBoostAndDepletion(GameTestHelper h) {
        ServerPlayer p = player(h);
        ItemStack chest = charged(GraviItems.GRAVI_CHEST.get(), 192);
        engine(chest, true);
        p.setItemSlot(EquipmentSlot.CHEST, chest);
        p.setOnGround(false);
        p.getAbilities().flying = true;
        // The key state is a bitmask indexed by Keyboard.Key ordinal. Sending only the boost bit
        // marks boost as held.
        IC2.keyboard.processKeyUpdate(p, 1 << Keyboard.Key.boost.ordinal());
        GraviController.tick(p);
        near(h, ElectricItem.manager.getCharge(chest), 0, "boost consumes triple energy");
        GraviController.tick(p);
        h.assertFalse(p.getAbilities().mayfly, "empty battery revokes flight");
        IC2.keyboard.removePlayerReferences(p);
        h.succeed();
    }

    /**
     * The engine flag is not set here, so the gravi key press is what grants flight. Holding the
     * key across two ticks must toggle only once. After a release (mask 0) and a new press, flight
     * must switch off.
     */
    @GameTest(template = EMPTY)
    public static void flightKeyTogglesOncePerPress(GameTestHelper h) {
        ServerPlayer p = player(h);
        ItemStack chest = charged(GraviItems.GRAVI_CHEST.get(), 1000);
        p.setItemSlot(EquipmentSlot.CHEST, chest);
        p.setOnGround(true);
        IC2.keyboard.processKeyUpdate(p, 1 << Keyboard.Key.gravi.ordinal());
        GraviController.tick(p);
        GraviController.tick(p);
        h.assertTrue(p.getAbilities().mayfly, "held key does not repeatedly toggle");
        IC2.keyboard.processKeyUpdate(p, 0);
        GraviController.tick(p);
        IC2.keyboard.processKeyUpdate(p, 1 << Keyboard.Key.gravi.ordinal());
        GraviController.tick(p);
        h.assertFalse(p.getAbilities().mayfly, "next press switches off");
        GraviController.forget(p);
        IC2.keyboard.removePlayerReferences(p);
        h.succeed();
    }

    /**
     * A player who could already fly at speed 0.08 must keep both after the suit's grant is
     * released by forget. Creative flight must stay while the suit is worn. Once back in survival
     * and unequipped, mayfly must be false, so the suit does not pass on creative permission.
     */
    @GameTest(template = EMPTY)
    public static void preExistingFlightAndCreativeFlightRemainAvailable(GameTestHelper h) {
        ServerPlayer p = player(h);
        p.getAbilities().mayfly = true;
        p.getAbilities().setFlyingSpeed(0.08F);
        ItemStack chest = charged(GraviItems.GRAVI_CHEST.get(), 1000);
        engine(chest, true);
        p.setItemSlot(EquipmentSlot.CHEST, chest);
        GraviController.tick(p);
        GraviController.forget(p);
        h.assertTrue(p.getAbilities().mayfly, "prior flight preserved");
        near(h, p.getAbilities().getFlyingSpeed(), 0.08F, "prior speed restored");

        p.setGameMode(GameType.CREATIVE);
        GraviController.tick(p);
        h.assertTrue(p.getAbilities().mayfly, "creative flight retained");
        p.setGameMode(GameType.SURVIVAL);
        GraviController.tick(p);
        p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        GraviController.tick(p);
        h.assertFalse(p.getAbilities().mayfly,
                "creative permission is not carried into survival by the suit");
        h.succeed();
    }

    /**
     * Calling JetpackLogic directly with the advanced jetpack must fire it and cost 16 EU (1000 to
     * 984). Worn, a gravi key press must turn its engine off.
     */
    @GameTest(template = EMPTY)
    public static void advancedJetpackHasHoverBoostAndEngineControl(GameTestHelper h) {
        ServerPlayer p = player(h);
        p.setOnGround(false);
        ItemStack pack = charged(GraviItems.ADVANCED_JETPACK.get(), 1000);
        GraviPack jet = GraviItems.ADVANCED_JETPACK.get();
        h.assertTrue(JetpackLogic.useJetpack(p, false, jet, pack), "advanced jetpack fires");
        near(h, ElectricItem.manager.getCharge(pack), 984, "jetpack debit");

        p.setItemSlot(EquipmentSlot.CHEST, pack);
        IC2.keyboard.processKeyUpdate(p, 1 << Keyboard.Key.gravi.ordinal());
        GraviController.tick(p);
        h.assertFalse(jet.isJetpackActive(pack), "engine can be disabled");
        GraviController.forget(p);
        IC2.keyboard.removePlayerReferences(p);
        h.succeed();
    }

    /**
     * Expected absorption ratios are 0.9 for the nano variant and 1.2 for the gravi chest. A
     * charged gravi chest must put out a burning player within one inventoryTick.
     */
    @GameTest(template = EMPTY)
    public static void graviArmourUsesNanoAndQuantumProtection(GameTestHelper h) {
        GraviNanoChest nano = GraviItems.ADVANCED_NANO.get();
        GraviChest gravi = GraviItems.GRAVI_CHEST.get();
        near(h, nano.getDamageAbsorptionRatio(), 0.9, "nano protection");
        near(h, gravi.getDamageAbsorptionRatio(), 1.2, "quantum protection");
        ServerPlayer p = player(h);
        ItemStack chest = charged(gravi, 100_000);
        p.setItemSlot(EquipmentSlot.CHEST, chest);
        p.setRemainingFireTicks(40);
        gravi.inventoryTick(chest, h.getLevel(), p, 0, false);
        h.assertFalse(p.isOnFire(), "quantum fire suppression retained");
        h.succeed();
    }

    /**
     * For drill modes 0 to 2, one mineBlock on a stone state must take exactly
     * AdvancedDrill.cost(drill). The cost is read after the mode tag is set, so it follows each
     * mode.
     */
    @GameTest(template = EMPTY)
    public static void drillModesChargeForEachRealBlock(GameTestHelper h) {
        ServerPlayer p = player(h);
        ItemStack drill = charged(GraviItems.ADVANCED_DRILL.get(), 1000);
        AdvancedDrill item = GraviItems.ADVANCED_DRILL.get();
        p.setItemInHand(InteractionHand.MAIN_HAND, drill);
        BlockPos pos = h.absolutePos(new BlockPos(3, 2, 3));
        for (int m = 0; m < 3; m++) {
            tag(drill, "gravi_drill_mode", m);
            double before = ElectricItem.manager.getCharge(drill);
            item.mineBlock(drill, h.getLevel(), Blocks.STONE.defaultBlockState(), pos, p);
            near(h, ElectricItem.manager.getCharge(drill), before - AdvancedDrill.cost(drill),
                    "mode cost");
        }
        h.succeed();
    }

    /**
     * Yaw and pitch 0 give a level view along the Z axis. So in mode 3 the 3x3 area spans X and Y
     * in the z=3 plane, which the loops fill with stone. Breaking the centre must clear all nine
     * blocks at 160 EU each: 10,000 - 1,440 = 8,560.
     */
    @GameTest(template = EMPTY)
    public static void bigHolesUsesServerMiningAndPaysPerBlock(GameTestHelper h) {
        ServerPlayer p = player(h);
        p.setXRot(0);
        p.setYRot(0);
        ItemStack drill = charged(GraviItems.ADVANCED_DRILL.get(), 10_000);
        tag(drill, "gravi_drill_mode", 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, drill);
        for (int x = 2; x <= 4; x++) for (int y = 1; y <= 3; y++)
            h.setBlock(new BlockPos(x, y, 3), Blocks.STONE);
        h.assertTrue(p.gameMode.destroyBlock(h.absolutePos(new BlockPos(3, 2, 3))), "center mines");
        for (int x = 2; x <= 4; x++) for (int y = 1; y <= 3; y++)
            h.assertBlockPresent(Blocks.AIR, new BlockPos(x, y, 3));
        near(h, ElectricItem.manager.getCharge(drill), 8560,
                "nine real debits");
        h.succeed();
    }

    /**
     * Side blocks are set so that one break is cancelled by an event listener and another is a
     * chest. Both must survive, and only the centre is paid: 10,000 - 160 = 9,840.
     */
    @GameTest(template = EMPTY)
    public static void areaMiningRespectsCancelledBreakAndBlockEntities(GameTestHelper h) {
        ServerPlayer p = player(h);
        p.setXRot(0);
        p.setYRot(0);
        ItemStack drill = charged(GraviItems.ADVANCED_DRILL.get(), 10_000);
        tag(drill, "gravi_drill_mode", 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, drill);
        BlockPos center = new BlockPos(3, 2, 3);
        BlockPos protectedPos = new BlockPos(2, 2, 3);
        BlockPos bePos = new BlockPos(4, 2, 3);
        h.setBlock(center, Blocks.STONE);
        h.setBlock(protectedPos, Blocks.STONE);
        h.setBlock(bePos, Blocks.CHEST);
        Consumer<BlockEvent.BreakEvent> deny = event -> {
            if (event.getPos().equals(h.absolutePos(protectedPos))) event.setCanceled(true);
        };
        NeoForge.EVENT_BUS.addListener(deny);
        // The listener is unregistered in finally so it cannot leak into later tests even if
        // destroyBlock throws.
        try {
            p.gameMode.destroyBlock(h.absolutePos(center));
        } finally {
            NeoForge.EVENT_BUS.unregister(deny);
        }
        h.assertBlockPresent(Blocks.STONE, protectedPos);
        h.assertBlockPresent(Blocks.CHEST, bePos);
        near(h, ElectricItem.manager.getCharge(drill), 9840,
                "only successful center charged");
        h.succeed();
    }

    /**
     * Accurate mode must break glass and drop glass within 2 blocks, which plain mining does not
     * give. Afterwards the tool's enchantments, including the Fortune III added here, must equal
     * the set taken before use. One use costs 3,333 EU (10,000 to 6,667).
     */
    @GameTest(template = EMPTY)
    public static void vajraAccurateModeDropsSilkAndRestoresEnchantments(GameTestHelper h) {
        ServerPlayer p = player(h);
        ItemStack tool = charged(GraviItems.VAJRA.get(), 10_000);
        p.setItemInHand(InteractionHand.MAIN_HAND, tool);
        BlockPos pos = new BlockPos(3, 2, 3);
        h.setBlock(pos, Blocks.GLASS);
        var ench = h.getLevel().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        tool.enchant(ench.getHolderOrThrow(Enchantments.FORTUNE), 3);
        ItemEnchantments before = tool.get(DataComponents.ENCHANTMENTS);
        GraviItems.VAJRA.get().useOn(Ic2GameTestUtil.useOn(h, p, pos, Direction.NORTH));
        h.assertBlockPresent(Blocks.AIR, pos);
        h.assertItemEntityPresent(Items.GLASS, pos, 2);
        h.assertValueEqual(tool.get(DataComponents.ENCHANTMENTS), before,
                "enchantments restored");
        near(h, ElectricItem.manager.getCharge(tool), 6667,
                "accurate mining costs exactly once");
        // Bedrock must stay in place and the charge must not change, so a failed break costs
        // nothing.
        h.setBlock(pos, Blocks.BEDROCK);
        GraviItems.VAJRA.get().useOn(Ic2GameTestUtil.useOn(h, p, pos, Direction.NORTH));
        h.assertBlockPresent(Blocks.BEDROCK, pos);
        near(h, ElectricItem.manager.getCharge(tool), 6667,
                "unbreakable block costs nothing");
        h.succeed();
    }

    /**
     * Each tool starts with zero charge. The server-side destroyBlock must report failure and the
     * stone must remain.
     */
    @GameTest(template = EMPTY)
    public static void emptyToolsCannotDestroyBlocks(GameTestHelper h) {
        ServerPlayer p = player(h);
        BlockPos pos = new BlockPos(3, 2, 3);
        for (Item item : new Item[] {
                GraviItems.ADVANCED_DRILL.get(), GraviItems.ADVANCED_CHAINSAW.get(),
                GraviItems.VAJRA.get()
        }) {
            h.setBlock(pos, Blocks.STONE);
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
            h.assertFalse(p.gameMode.destroyBlock(h.absolutePos(pos)), "empty tool denied");
            h.assertBlockPresent(Blocks.STONE, pos);
        }
        h.succeed();
    }

    /**
     * Mode 1 turns dirt into farmland for 50 EU (1000 to 950), and stone is not tilled and costs
     * nothing. Mode 3 used on the side of a north-facing dispenser costs 100 EU (950 to 850).
     */
    @GameTest(template = EMPTY)
    public static void graviToolHoeAndScrewdriverSpendOnlyOnSuccess(GameTestHelper h) {
        ServerPlayer p = player(h);
        ItemStack tool = charged(GraviItems.GRAVI_TOOL.get(), 1000);
        p.setItemInHand(InteractionHand.MAIN_HAND, tool);
        BlockPos pos = new BlockPos(3, 2, 3);
        tag(tool, "gravi_tool_mode", 1);
        h.setBlock(pos, Blocks.DIRT);
        GraviItems.GRAVI_TOOL.get().useOn(Ic2GameTestUtil.useOn(h, p, pos, Direction.UP));
        h.assertBlockPresent(Blocks.FARMLAND, pos);
        near(h, ElectricItem.manager.getCharge(tool), 950, "tilling cost");
        h.setBlock(pos, Blocks.STONE);
        GraviItems.GRAVI_TOOL.get().useOn(Ic2GameTestUtil.useOn(h, p, pos, Direction.UP));
        near(h, ElectricItem.manager.getCharge(tool), 950, "invalid till free");

        tag(tool, "gravi_tool_mode", 3);
        h.setBlock(pos, Blocks.DISPENSER.defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.NORTH));
        GraviItems.GRAVI_TOOL.get().useOn(Ic2GameTestUtil.useOn(h, p, pos, Direction.EAST));
        near(h, ElectricItem.manager.getCharge(tool),
                850, "screwdriver cost");
        h.succeed();
    }

    /**
     * This simulates a flight lease saved in persistent data by an earlier session while the
     * player wears no suit. One tick must restore the saved mayFly=false and speed 0.05 over the
     * current abilities, then delete the marker.
     */
    @GameTest(template = EMPTY)
    public static void savedFlightLeaseIsCleanedAfterRestart(GameTestHelper h) {
        ServerPlayer p = player(h);
        p.getAbilities().mayfly = true;
        p.getAbilities().flying = true;
        p.getAbilities().setFlyingSpeed(0.15F);
        CompoundTag saved = new CompoundTag();
        saved.putBoolean("mayFly", false);
        saved.putFloat("speed", 0.05F);
        p.getPersistentData().put("ic2_gravi_flight_lease", saved);
        GraviController.tick(p);
        h.assertFalse(p.getAbilities().mayfly, "stale saved permission revoked");
        near(h, p.getAbilities().getFlyingSpeed(), 0.05F, "saved original speed restored");
        h.assertFalse(p.getPersistentData().contains("ic2_gravi_flight_lease"), "marker removed");
        h.succeed();
    }

    /**
     * Mode 2 on a wet rubber log, clicked on its wet north face, costs 50 EU and must drop resin
     * within 2 blocks. Mode 0 through onItemUseFirst on a macerator costs 100 EU (950 to 850).
     */
    @GameTest(template = EMPTY)
    public static void graviToolTapsResinAndWrenchesMachines(GameTestHelper h) {
        ServerPlayer p = player(h);
        ItemStack tool = charged(GraviItems.GRAVI_TOOL.get(), 1000);
        p.setItemInHand(InteractionHand.MAIN_HAND, tool);
        BlockPos pos = new BlockPos(3, 2, 3);
        tag(tool, "gravi_tool_mode", 2);
        h.setBlock(pos, Ic2Blocks.RUBBER_LOG.defaultBlockState()
                .setValue(RubberLogBlock.stateProperty,
                        RubberLogBlock.RubberWoodState.wet_north));
        GraviItems.GRAVI_TOOL.get().useOn(Ic2GameTestUtil.useOn(h, p, pos, Direction.NORTH));
        near(h, ElectricItem.manager.getCharge(tool), 950, "treetap cost");
        h.assertItemEntityPresent(Ic2Items.RESIN, pos, 2);

        tag(tool, "gravi_tool_mode", 0);
        h.setBlock(pos, Ic2Blocks.MACERATOR);
        UseOnContext context = Ic2GameTestUtil.useOn(h, p, pos, Direction.EAST);
        GraviItems.GRAVI_TOOL.get().onItemUseFirst(tool, context);
        near(h, ElectricItem.manager.getCharge(tool),
                850, "wrench rotation costs energy");
        h.succeed();
    }

    /**
     * Using the advanced chainsaw on a sheep must shear it and cost 200 EU (1000 to 800).
     */
    @GameTest(template = EMPTY)
    public static void advancedChainsawShearsAndPaysItsOwnRate(GameTestHelper h) {
        ServerPlayer p = player(h);
        ItemStack saw = charged(GraviItems.ADVANCED_CHAINSAW.get(), 1000);
        p.setItemInHand(InteractionHand.MAIN_HAND, saw);
        Sheep sheep = h.spawn(EntityType.SHEEP, new BlockPos(3, 2, 3));
        GraviItems.ADVANCED_CHAINSAW.get().interactLivingEntity(saw, p,
                sheep, InteractionHand.MAIN_HAND);
        h.assertTrue(sheep.isSheared(), "inherits real chainsaw shearing");
        near(h, ElectricItem.manager.getCharge(saw), 800, "advanced saw cost");
        h.succeed();
    }

    /**
     * Silk Touch on a mode-3 drill must reach the neighbouring block, which drops stone rather
     * than cobblestone anywhere in the checked box. The two blocks broken cost 2 x 160 = 320
     * (10,000 to 9,680).
     */
    @GameTest(template = EMPTY)
    public static void drillEnchantmentsReachAreaDrops(GameTestHelper h) {
        ServerPlayer p = player(h);
        p.setXRot(0);
        p.setYRot(0);
        ItemStack drill = charged(GraviItems.ADVANCED_DRILL.get(), 10_000);
        tag(drill, "gravi_drill_mode", 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, drill);
        var silk = h.getLevel().registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(Enchantments.SILK_TOUCH);
        drill.enchant(silk, 1);
        h.setBlock(new BlockPos(3, 2, 3), Blocks.STONE);
        h.setBlock(new BlockPos(2, 2, 3), Blocks.STONE);
        p.gameMode.destroyBlock(h.absolutePos(new BlockPos(3, 2, 3)));
        h.assertItemEntityPresent(Items.STONE, new BlockPos(2, 2, 3), 1.5);
        h.assertFalse(h.getLevel().getEntitiesOfClass(ItemEntity.class, new AABB(
                Vec3.atLowerCornerOf(h.absolutePos(new BlockPos(1, 1, 2))),
                Vec3.atLowerCornerOf(h.absolutePos(new BlockPos(5, 4, 5))))).stream()
                .anyMatch(e -> e.getItem().is(Items.COBBLESTONE)), "silk propagated to neighbours");
        near(h, ElectricItem.manager.getCharge(drill), 9680,
                "both drops paid");
        h.succeed();
    }

    /**
     * A charged vajra's attack event is allowed, and a hit costs 6,666 EU, twice the 3,333 mining
     * cost (10,000 to 3,334). The 3,334 left is below one hit's cost, so the next attack event
     * must be cancelled.
     */
    @GameTest(template = EMPTY)
    public static void vajraCombatRequiresAndConsumesEnergy(GameTestHelper h) {
        ServerPlayer p = player(h);
        ItemStack stack = charged(GraviItems.VAJRA.get(), 10_000);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        Zombie mob = h.spawn(EntityType.ZOMBIE, new BlockPos(3, 2, 3));
        AttackEntityEvent allowed = new AttackEntityEvent(p, mob);
        GraviEvents.onAttack(allowed);
        h.assertFalse(allowed.isCanceled(), "powered attack allowed");
        GraviItems.VAJRA.get().hurtEnemy(stack, mob, p);
        near(h, ElectricItem.manager.getCharge(stack), 3334,
                "combat double mining cost");
        AttackEntityEvent denied = new AttackEntityEvent(p, mob);
        GraviEvents.onAttack(denied);
        h.assertTrue(denied.isCanceled(), "insufficient battery prevents free high damage");
        h.succeed();
    }

    /**
     * The test passes at once when Curios is not installed. Otherwise a pack in an inactive back
     * slot must not charge the drill. Once the slot is active, one tick moves all 1000 EU from the
     * pack stored in the slot.
     */
    @GameTest(template = EMPTY)
    public static void curiosGraviPackChargesInventoryAndInactiveSlotDoesNot(GameTestHelper h) {
        if (!ModList.get().isLoaded("curios")) { h.succeed(); return; }
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        ICuriosItemHandler inventory = CuriosApi.getCuriosInventory(p).orElseThrow();
        IDynamicStackHandler slots = inventory.getCurios().get("back").getStacks();
        ItemStack pack = charged(GraviItems.ULTIMATE_LAPPACK.get(), 1000);
        ItemStack drill = new ItemStack(GraviItems.ADVANCED_DRILL.get());
        slots.setStackInSlot(0, pack);
        p.getInventory().items.set(0, drill);
        inventory.setSlotActive("back", 0, false);
        GraviController.tick(p);
        near(h, ElectricItem.manager.getCharge(drill), 0, "inactive slot ignored");

        inventory.setSlotActive("back", 0, true);
        GraviController.tick(p);
        near(h, ElectricItem.manager.getCharge(drill), 1000, "active pack recharges inventory");
        near(h, ElectricItem.manager.getCharge(slots.getStackInSlot(0)), 0, "real equipped pack debited");
        // Empties the back slot again after the checks.
        slots.setStackInSlot(0, ItemStack.EMPTY);
        h.succeed();
    }
}
