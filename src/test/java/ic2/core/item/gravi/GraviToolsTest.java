/*
 * Checks how the gravi items (advanced drill, advanced chainsaw, Vajra and gravi tool) break
 * blocks, act on entities and spend charge, all inside a test server level with one server player.
 * Each test puts a charged or empty stack in the player's main hand and places blocks around one
 * fixed position. It then drives the item through the player's game mode, the item's use methods
 * or the NeoForge event bus. Finally it compares the charge left on the stack and the items
 * dropped nearby. Modes are written straight into the stack's NBT, except in the one test that
 * checks the key-driven mode cycling.
 */
package ic2.core.item.gravi;

import static ic2.core.item.gravi.GraviSuiteTest.charge;
import static ic2.core.item.gravi.GraviSuiteTest.charged;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.TestHost;
import ic2.core.IC2;
import ic2.core.block.energybridge.RfConverters;
import ic2.core.block.misc.RubberLogBlock;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2Items;
import ic2.core.util.Keyboard;
import ic2.core.util.StackUtil;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GraviToolsTest {
    /**
     * All placed blocks, clicks and the drop search box are anchored at this position.
     */
    private static final BlockPos CENTER = new BlockPos(0, 64, 3);
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void boot() {
        level = TestHost.server();
        player = TestHost.player(level);
    }

    /**
     * Returns the same instance it put in the hand, so later charge reads on it see what the tool
     * spent.
     */
    private ItemStack hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /**
     * Flag 3 is the vanilla combination of a neighbour update and a client notification.
     */
    private void set(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
    }

    /**
     * Acts as a main-hand click on the block's lower corner, on the given face, with the inside
     * flag false.
     */
    private UseOnContext click(BlockPos pos, Direction face) {
        return new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atLowerCornerOf(pos), face, pos, false));
    }

    /**
     * Writes the mode integer directly under the given key and skips the key-plus-use cycling.
     */
    private static void mode(ItemStack stack, String key, int mode) {
        StackUtil.getOrCreateNbtData(stack).putInt(key, mode);
    }

    /**
     * Reads item entities in the centre block's box grown by three in every direction. Nothing is
     * removed, so later calls in the same test also count earlier drops.
     */
    private List<ItemStack> drops() {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(CENTER).inflate(3)).stream().map(ItemEntity::getItem).toList();
    }

    @Test
    void drillModesCostPerBlockAndBigHolesBreakTheFaceAroundWithTheDrillsEnchantments() {
        ItemStack drill = hold(charged(GraviItems.ADVANCED_DRILL, 10_000));
        // Modes 0 to 2 each mine one stone block and must take exactly the cost that
        // AdvancedDrill.cost reports for the mode just set.
        for (int m = 0; m < 3; m++) {
            mode(drill, "gravi_drill_mode", m);
            set(CENTER, Blocks.STONE);
            double before = charge(drill);
            assertTrue(player.gameMode.destroyBlock(CENTER));
            assertEquals(before - AdvancedDrill.cost(drill), charge(drill));
            // Without silk touch, vanilla stone drops cobblestone, so any drop seen last must be
            // cobblestone.
            assertTrue(drops().isEmpty() || drops().getLast().is(Items.COBBLESTONE));
        }
        // Mode 3 is the big-hole mode. Silk touch is added so its spread to the neighbours shows
        // up as stone drops rather than cobblestone.
        mode(drill, "gravi_drill_mode", 3);
        drill.enchant(level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.SILK_TOUCH), 1);
        double before = charge(drill);
        // Fills the 3x3 face in the x-y plane around the centre, at the centre's z.
        for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) set(CENTER.offset(x, y, 0), Blocks.STONE);
        assertTrue(player.gameMode.destroyBlock(CENTER));
        for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) assertTrue(level.getBlockState(CENTER.offset(x, y, 0)).isAir());
        // Nine blocks at 160 each means 1,440 charge is taken from the value read before mining.
        assertEquals(before - 9 * 160, charge(drill), "each of the nine blocks paid once");
        assertEquals(9, drops().stream().filter(stack -> stack.is(Items.STONE)).count(), "silk touch reaches the neighbours");
    }

    @Test
    void theModeSwitchKeyWithUseCyclesTheDrillAndVajraModesAsTheirTooltipsSay() {
        ItemStack drill = hold(charged(GraviItems.ADVANCED_DRILL, 1_000));
        // Without the mode-switch key held, use must leave the drill in mode 0.
        GraviItems.ADVANCED_DRILL.get().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(0, AdvancedDrill.mode(drill), "use alone changes nothing");
        // Records the mode-switch key as held for this player. The key list is first packed into
        // the int form that processKeyUpdate takes.
        IC2.keyboard.processKeyUpdate(player, Keyboard.Key.toInt(List.of(Keyboard.Key.modeSwitch)));
        GraviItems.ADVANCED_DRILL.get().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(1, AdvancedDrill.mode(drill));
        assertEquals("Mode: low power", player.getLastMessage().getString());
        ItemStack vajra = hold(charged(GraviItems.VAJRA, 1_000));
        // The key is still recorded as held, so this use switches the Vajra out of accurate mode.
        GraviItems.VAJRA.get().use(level, player, InteractionHand.MAIN_HAND);
        assertFalse(Vajra.accurate(vajra));
        set(CENTER, Blocks.GLASS);
        // Clicking glass in normal mode must leave it in place.
        GraviItems.VAJRA.get().useOn(click(CENTER, Direction.NORTH));
        assertTrue(level.getBlockState(CENTER).is(Blocks.GLASS), "normal mode does not mine on use");
    }

    @Test
    void bigHolesSkipCancelledBreaksBlockEntitiesAndUnbreakableBlocks() {
        ItemStack drill = hold(charged(GraviItems.ADVANCED_DRILL, 10_000));
        mode(drill, "gravi_drill_mode", 3);
        set(CENTER, Blocks.STONE);
        set(CENTER.west(), Blocks.STONE);
        set(CENTER.east(), Blocks.CHEST);
        set(CENTER.above(), Blocks.BEDROCK);
        // This listener cancels the break event only for the west neighbour, and it stays
        // registered on the global bus.
        NeoForge.EVENT_BUS.addListener(BlockEvent.BreakEvent.class, event -> event.setCanceled(event.getPos().equals(CENTER.west())));
        assertTrue(player.gameMode.destroyBlock(CENTER));
        // The west stone survives its cancelled break, the east chest survives as a block with a
        // block entity, and the bedrock above survives as unbreakable.
        assertTrue(level.getBlockState(CENTER.west()).is(Blocks.STONE) && level.getBlockState(CENTER.east()).is(Blocks.CHEST)
                && level.getBlockState(CENTER.above()).is(Blocks.BEDROCK));
        // Only the centre is paid for: 10,000 - 160 leaves 9,840.
        assertEquals(10_000 - 160, charge(drill), "only the centre was paid");
    }

    @Test
    void bigHolesMineOnlyWhatTheChargePaysForTheBrokenBlockFirst() {
        // A charge of 160 pays for exactly one block at 160. The block the player broke is paid
        // first, which leaves nothing for the neighbours.
        ItemStack drill = hold(charged(GraviItems.ADVANCED_DRILL, 160));
        mode(drill, "gravi_drill_mode", 3);
        for (int x = -1; x <= 1; x++) set(CENTER.offset(x, 0, 0), Blocks.STONE);
        assertTrue(player.gameMode.destroyBlock(CENTER));
        assertTrue(level.getBlockState(CENTER).isAir());
        assertTrue(level.getBlockState(CENTER.west()).is(Blocks.STONE) && level.getBlockState(CENTER.east()).is(Blocks.STONE));
        assertEquals(0, charge(drill));
    }

    @Test
    void graviToolWrenchRemovesTheMachineItBreaksForItsChargeOnly() {
        Block converter = RfConverters.TIERED_CONVERTERS.getFirst().get();
        set(CENTER, converter);
        hold(new ItemStack(GraviItems.GRAVI_TOOL.get()));
        // With no charge the wrench can't break the converter, and destroyBlock reports false.
        assertFalse(player.gameMode.destroyBlock(CENTER));
        assertSame(converter, level.getBlockState(CENTER).getBlock(), "an empty wrench removes nothing");
        ItemStack tool = hold(charged(GraviItems.GRAVI_TOOL, 1_000));
        player.gameMode.destroyBlock(CENTER);
        assertTrue(level.getBlockState(CENTER).isAir());
        // Removing the machine costs 100: 1,000 - 100 leaves 900.
        assertEquals(900, charge(tool));
        // The only drop is the converter's own item.
        assertEquals(List.of(converter.asItem()), drops().stream().map(ItemStack::getItem).toList());
    }

    @Test
    void emptyToolsCannotBreakBlocks() {
        // An empty drill, chainsaw and Vajra must each fail on stone. The item's string form names
        // the failing tool in the assertion message.
        for (Item tool : List.of(GraviItems.ADVANCED_DRILL.get(), GraviItems.ADVANCED_CHAINSAW.get(), GraviItems.VAJRA.get())) {
            set(CENTER, Blocks.STONE);
            hold(new ItemStack(tool));
            assertFalse(player.gameMode.destroyBlock(CENTER), tool.toString());
            assertTrue(level.getBlockState(CENTER).is(Blocks.STONE));
        }
    }

    @Test
    void advancedChainsawShearsForItsOwnRate() {
        ItemStack saw = hold(charged(GraviItems.ADVANCED_CHAINSAW, 1_000));
        Sheep sheep = EntityType.SHEEP.create(level);
        level.addFreshEntity(sheep);
        GraviItems.ADVANCED_CHAINSAW.get().interactLivingEntity(saw, player, sheep, InteractionHand.MAIN_HAND);
        assertTrue(sheep.isSheared());
        // One shear costs 200: 1,000 - 200 leaves 800.
        assertEquals(800, charge(saw));
    }

    @Test
    void graviToolModesSpendOnlyOnSuccess() {
        GraviTool item = GraviItems.GRAVI_TOOL.get();
        ItemStack tool = hold(charged(GraviItems.GRAVI_TOOL, 1_000));
        // Mode 1 tills: dirt becomes farmland for 50 charge (1,000 to 950).
        mode(tool, "gravi_tool_mode", 1);
        set(CENTER, Blocks.DIRT);
        item.useOn(click(CENTER, Direction.UP));
        assertTrue(level.getBlockState(CENTER).is(Blocks.FARMLAND));
        assertEquals(950, charge(tool));
        set(CENTER, Blocks.STONE);
        // Stone can't be tilled, so the failed use costs nothing.
        item.useOn(click(CENTER, Direction.UP));
        assertEquals(950, charge(tool), "nothing to till, nothing paid");

        mode(tool, "gravi_tool_mode", 2);
        // A rubber log with a wet spot on its north face, clicked on that face, so mode 2 can tap
        // resin from it for 50 charge.
        level.setBlock(CENTER, Ic2Blocks.RUBBER_LOG.defaultBlockState().setValue(RubberLogBlock.stateProperty, RubberLogBlock.RubberWoodState.wet_north), 3);
        item.useOn(click(CENTER, Direction.NORTH));
        assertEquals(900, charge(tool));
        assertTrue(drops().stream().anyMatch(stack -> stack.is(Ic2Items.RESIN)));
        // The second tap on the same spot gets no resin and costs nothing.
        item.useOn(click(CENTER, Direction.NORTH));
        assertEquals(900, charge(tool), "a dry spot gives nothing");

        mode(tool, "gravi_tool_mode", 3);
        // Mode 3 turns a north-facing dispenser to face the clicked east side, for 100 charge (900
        // to 800).
        level.setBlock(CENTER, Blocks.DISPENSER.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.NORTH), 3);
        item.useOn(click(CENTER, Direction.EAST));
        assertEquals(Direction.EAST, level.getBlockState(CENTER).getValue(BlockStateProperties.FACING));
        assertEquals(800, charge(tool), "screwdriver");

        mode(tool, "gravi_tool_mode", 0);
        set(CENTER, Ic2Blocks.MACERATOR);
        // Mode 0 rotates through onItemUseFirst rather than useOn, turning the macerator toward
        // the clicked side for 100 charge.
        item.onItemUseFirst(tool, click(CENTER, Direction.EAST));
        assertEquals(700, charge(tool), "wrench rotation");
        // The machine already faces east, so the repeat click costs nothing.
        item.onItemUseFirst(tool, click(CENTER, Direction.EAST));
        assertEquals(700, charge(tool), "already facing there");
    }

    @Test
    void vajraMinesWithSilkTouchInAccurateModeAndGetsItsEnchantmentsBack() {
        ItemStack vajra = hold(charged(GraviItems.VAJRA, 10_000));
        vajra.enchant(level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.FORTUNE), 3);
        // Stores the Fortune III enchantments before mining, to check they are restored
        // afterwards.
        ItemEnchantments own = vajra.get(DataComponents.ENCHANTMENTS);
        set(CENTER, Blocks.GLASS);
        GraviItems.VAJRA.get().useOn(click(CENTER, Direction.NORTH));
        assertTrue(level.getBlockState(CENTER).isAir());
        // Glass drops as glass, so the mining must have used silk touch.
        assertTrue(drops().stream().anyMatch(stack -> stack.is(Items.GLASS)));
        assertEquals(own, vajra.get(DataComponents.ENCHANTMENTS));
        // One accurate mine costs 3,333: 10,000 - 3,333 leaves 6,667.
        assertEquals(6_667, charge(vajra));
        set(CENTER, Blocks.BEDROCK);
        GraviItems.VAJRA.get().useOn(click(CENTER, Direction.NORTH));
        BlockState bedrock = level.getBlockState(CENTER);
        assertSame(Blocks.BEDROCK, bedrock.getBlock());
        // Bedrock stays in place and the charge is unchanged.
        assertEquals(6_667, charge(vajra), "unbreakable costs nothing");
        // Empties the main hand and moves the Vajra to the off hand, then clicks stone with the
        // off hand.
        hold(ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.OFF_HAND, vajra);
        set(CENTER, Blocks.STONE);
        GraviItems.VAJRA.get().useOn(new UseOnContext(player, InteractionHand.OFF_HAND, new BlockHitResult(Vec3.atLowerCornerOf(CENTER), Direction.NORTH, CENTER, false)));
        assertTrue(level.getBlockState(CENTER).is(Blocks.STONE), "only the main hand's Vajra mines");
    }

    @Test
    void vajraHitsCostDoubleAndAnUnpaidHitIsCancelled() {
        ItemStack vajra = hold(charged(GraviItems.VAJRA, 10_000));
        Zombie zombie = EntityType.ZOMBIE.create(level);
        // With 10,000 charge the attack event goes through uncancelled.
        AttackEntityEvent allowed = NeoForge.EVENT_BUS.post(new AttackEntityEvent(player, zombie));
        assertFalse(allowed.isCanceled());
        GraviItems.VAJRA.get().hurtEnemy(vajra, zombie, player);
        // A hit costs twice the mining cost: 2 × 3,333 = 6,666, and 10,000 - 6,666 leaves 3,334.
        assertEquals(3_334, charge(vajra));
        // 3,334 can't pay another 6,666, so the next attack event is cancelled.
        assertTrue(NeoForge.EVENT_BUS.post(new AttackEntityEvent(player, zombie)).isCanceled());
    }
}
