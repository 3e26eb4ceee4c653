/*
 * Game tests check that IC2 hazmat protection is recognised when worn as normal armor, as Curios
 * accessory pieces, or as a mix of both, and that Create Nuclear's radiation handling agrees. Each
 * test spawns a pig or a mock survival player in an empty template. It equips pieces through
 * armor() or curios() and then asserts IHazmatLike.hasCompleteHazmat, ItemArmorHazmat, or Create
 * Nuclear methods reached through nuclear() and resistance(). A test that needs an optional mod
 * which is not loaded succeeds at once. Create Nuclear is reached only by reflection, while Curios
 * types are referenced directly.
 */
package ic2.core.gametest;

import ic2.api.item.IHazmatLike;
import ic2.core.Ic2DamageSource;
import ic2.core.item.armor.ItemArmorHazmat;
import ic2.core.ref.Ic2Items;
import ic2.integration.curios.CuriosIntegration;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * With prefixing disabled, each test's template is looked up by the EMPTY path exactly as written,
 * not under a class-derived prefix.
 */
@GameTestHolder("ic2_curios_compat")
@PrefixGameTestTemplate(false)
public final class HazmatCompatibilityGameTests {
    private static final String EMPTY = "gametest/empty3x3x3";
    /**
     * Head-to-feet order shared by armor() and curios(), so a "full suit" in these tests always
     * means one piece in each of these four slots.
     */
    private static final List<EquipmentSlot> ARMOR =
        List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);

    @GameTest(template = EMPTY)
    public static void normalArmorAndSharedHazmatApiAgree(GameTestHelper h) {
        // Relative position 1,1,1 is the centre of the 3x3x3 template.
        Pig entity = h.spawn(EntityType.PIG, 1, 1, 1);
        h.assertTrue(!IHazmatLike.hasCompleteHazmat(entity), "unprotected entity is vulnerable");
        armor(entity);
        // Both helpers must agree on the same entity, so a suit recognised by only one of them
        // fails here.
        h.assertTrue(IHazmatLike.hasCompleteHazmat(entity)
            && ItemArmorHazmat.hasCompleteHazmat(entity), "both APIs recognize a full armor suit");
        // Removing just one piece shows that every slot is required, not merely most of them.
        entity.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        h.assertTrue(!IHazmatLike.hasCompleteHazmat(entity), "rubber boots are required");
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void curiosHazmatProtectsWithoutReplacingArmor(GameTestHelper h) {
        // Without Curios the accessory inventory lookups below would fail, so the test passes
        // trivially instead.
        if (!ModList.get().isLoaded("curios")) {
            h.succeed();
            return;
        }
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        // The chest slot holds non-hazmat armor, so any protection must come from the accessory
        // slots alone.
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
        curios(h, player);
        h.assertTrue(IHazmatLike.hasCompleteHazmat(player)
            && ItemArmorHazmat.hasCompleteHazmat(player), "active accessory suit provides protection");
        float before = player.getHealth();
        // The full health check means the 8 points of radiation damage were cancelled entirely,
        // not just reduced.
        player.hurt(Ic2DamageSource.radiation(h.getLevel()), 8);
        h.assertTrue(player.getHealth() == before, "actual IC2 radiation damage is blocked");
        h.assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).is(Items.DIAMOND_CHESTPLATE),
            "normal armor remains equipped");
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void armorAndAccessoryPiecesCanBeMixed(GameTestHelper h) {
        if (!ModList.get().isLoaded("curios")) {
            h.succeed();
            return;
        }
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        curios(h, player);
        ICuriosItemHandler inventory = CuriosApi.getCuriosInventory(player).orElseThrow();
        // Empties slot index 0 of the head accessory handler, leaving only the chest, legs and
        // feet accessory pieces.
        inventory.getCurios().get("hazmat_head").getStacks().setStackInSlot(0, ItemStack.EMPTY);
        h.assertTrue(!IHazmatLike.hasCompleteHazmat(player), "incomplete accessory suit is vulnerable");
        player.setItemSlot(EquipmentSlot.HEAD, piece(EquipmentSlot.HEAD));
        h.assertTrue(IHazmatLike.hasCompleteHazmat(player), "normal helmet completes accessory suit");
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        // The helmet moves to main inventory slot 0, so it is carried but no longer in an
        // equipment slot.
        player.getInventory().setItem(0, piece(EquipmentSlot.HEAD));
        h.assertTrue(!IHazmatLike.hasCompleteHazmat(player), "inventory gear is not worn");
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void inactiveAndWrongAccessorySlotsDoNotProtect(GameTestHelper h) {
        if (!ModList.get().isLoaded("curios")) {
            h.succeed();
            return;
        }
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        curios(h, player);
        ICuriosItemHandler inventory = CuriosApi.getCuriosInventory(player).orElseThrow();
        // The boots stay in place while their slot is inactive, so only the active flag decides
        // the result.
        inventory.setSlotActive("hazmat_feet", 0, false);
        h.assertTrue(!IHazmatLike.hasCompleteHazmat(player), "inactive boots do not count");
        // Reactivating the slot makes the next check depend only on the wrong item being there.
        inventory.setSlotActive("hazmat_feet", 0, true);

        IDynamicStackHandler boots = inventory.getCurios().get("hazmat_feet").getStacks();
        h.assertTrue(!boots.isItemValid(0, piece(EquipmentSlot.HEAD)), "helmet is rejected in boots slot");
        // setStackInSlot skips the validity check that rejected the helmet, forcing it into the
        // boots slot.
        boots.setStackInSlot(0, piece(EquipmentSlot.HEAD));
        h.assertTrue(!IHazmatLike.hasCompleteHazmat(player), "even forced duplicate helmets cannot replace boots");
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void createNuclearRecognizesNormalAndAccessorySuits(GameTestHelper h) throws Exception {
        if (!ModList.get().isLoaded("createnuclear")) {
            h.succeed();
            return;
        }

        Pig entity = h.spawn(EntityType.PIG, 1, 1, 1);
        // A value of 1.0 means full immunity, so anything below 1.0 shows the unprotected pig
        // keeps its normal resistance.
        h.assertTrue(resistance(entity) < 1D, "unprotected Create Nuclear resistance is preserved");
        armor(entity);
        h.assertTrue(resistance(entity) == 1D, "normal IC2 suit is recognized by Create Nuclear");
        // The method is static, hence the null receiver, and its boxed result is cast to boolean.
        h.assertTrue(!(boolean) nuclear().getMethod("canBeIrradiated", LivingEntity.class).invoke(null, entity),
            "normal suit prevents new Create Nuclear exposure");

        entity.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        h.assertTrue(resistance(entity) < 1D, "incomplete normal suit is not made immune");

        if (ModList.get().isLoaded("curios")) {
            Player player = h.makeMockPlayer(GameType.SURVIVAL);
            curios(h, player);
            h.assertTrue(resistance(player) == 1D, "accessory IC2 suit is recognized by Create Nuclear");
            h.assertTrue(!(boolean) nuclear().getMethod("canBeIrradiated", LivingEntity.class).invoke(null, player),
                "accessory suit prevents new exposure");
            // This only checks that a radiation tick completes for a protected player; any
            // exception thrown through reflection fails the test.
            nuclear().getMethod("tickRadiation", LivingEntity.class).invoke(null, player);
        }
        h.succeed();
    }

    @GameTest(template = EMPTY)
    public static void createNuclearEffectStopsDamageOnlyWhileProtected(GameTestHelper h) throws Exception {
        if (!ModList.get().isLoaded("createnuclear")) {
            h.succeed();
            return;
        }

        // The lookup can yield null when the id is not registered, which is why it is asserted
        // before use.
        var effect = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("createnuclear:radiation"));
        h.assertTrue(effect != null, "real Create Nuclear radiation effect is registered");

        Pig entity = h.spawn(EntityType.PIG, 1, 1, 1);
        armor(entity);
        float before = entity.getHealth();
        // One effect tick at amplifier 0 must leave health exactly unchanged while the suit is
        // complete.
        effect.applyEffectTick(entity, 0);
        h.assertTrue(entity.getHealth() == before, "existing Create Nuclear radiation cannot damage a protected entity");

        entity.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        effect.applyEffectTick(entity, 0);
        // The same tick on an incomplete suit must now lower health below the earlier value.
        h.assertTrue(entity.getHealth() < before, "removing protection restores real radiation damage");
        h.succeed();
    }

    /**
     * Maps each armor slot to its IC2 piece, with rubber boots for the feet; any other slot, such
     * as a hand, throws.
     */
    private static ItemStack piece(EquipmentSlot slot) {
        return new ItemStack(switch(slot) {
            case HEAD -> Ic2Items.HAZMAT_HELMET;
            case CHEST -> Ic2Items.HAZMAT_CHESTPLATE;
            case LEGS -> Ic2Items.HAZMAT_LEGGINGS;
            case FEET -> Ic2Items.RUBBER_BOOTS;
            default -> throw new IllegalArgumentException();
        });
    }

    /**
     * Overwrites whatever each of the four armor slots held with the matching hazmat piece.
     */
    private static void armor(LivingEntity entity) {
        for (EquipmentSlot slot : ARMOR) entity.setItemSlot(slot, piece(slot));
    }

    /**
     * For each armor slot, finds the accessory handler named by CuriosIntegration.hazmatSlot and
     * asserts it has a slot that accepts the matching piece, then places the piece at index 0. A
     * failed assertion throws, so a null handler is never dereferenced, and orElseThrow fails the
     * test if the entity has no Curios inventory.
     */
    private static void curios(GameTestHelper h, LivingEntity entity) {
        ICuriosItemHandler inventory = CuriosApi.getCuriosInventory(entity).orElseThrow();
        for (EquipmentSlot slot : ARMOR) {
            ICurioStacksHandler handler = inventory.getCurios().get(CuriosIntegration.hazmatSlot(slot));
            h.assertTrue(handler != null && handler.getStacks().getSlots() > 0, "Hazmat slot exists: " + slot);
            h.assertTrue(handler.getStacks().isItemValid(0, piece(slot)), "matching Hazmat piece is accepted: " + slot);
            handler.getStacks().setStackInSlot(0, piece(slot));
        }
    }

    /**
     * This throws ClassNotFoundException when Create Nuclear is absent, so callers use it only
     * after the mod is confirmed loaded.
     */
    private static Class<?> nuclear() throws ClassNotFoundException {
        return Class.forName("net.nuclearteam.createnuclear.content.radiation.capability.RadiationCapability");
    }

    private static double resistance(LivingEntity entity) throws Exception {
        // A static method is invoked with a null receiver, and its boxed result is unboxed to
        // double.
        return (double) nuclear().getMethod("getRadiationResistance", LivingEntity.class).invoke(null, entity);
    }
}
