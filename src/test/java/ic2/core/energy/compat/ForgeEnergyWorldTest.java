/*
 * Tests the bridge between IC2's EU network and NeoForge energy (FE) on a test server. boot
 * registers FE capabilities for dispensers, diamonds and glass, backed by Cell stores kept in
 * otherMod, so a test can see what IC2 pushes into or draws from a foreign FE store. The tests
 * check per-tick limits of blocks, cables and items, and budgets shared by the EU and FE paths.
 * They also check cable loss and splitters, the reactor's output, display units, and that
 * transfers stop when PowerConfig.RF_ENABLED is off. The numbers treat 1 EU as 1 FE.
 */
package ic2.core.energy.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.TestHost;
import ic2.api.item.ElectricItem;
import ic2.core.Ic2DamageSource;
import ic2.core.block.reactor.tileentity.TileEntityNuclearReactorElectric;
import ic2.core.block.tileentity.Ic2TileEntityBlock;
import ic2.core.block.wiring.AbstractSplitterCableBlock;
import ic2.core.block.wiring.tileentity.TileEntityElectricBlock;
import ic2.core.init.IC2Config;
import ic2.core.item.ElectricItemManager;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2Items;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.Test;

class ForgeEnergyWorldTest {
    /**
     * Each block under test sits at this position or at an offset from it.
     */
    private static final BlockPos P = new BlockPos(0, 64, 0);
    /** Another mod's FE stores: its blocks (dispensers here) by position, its FE-only items (diamonds, and glass of 250 a call, here) by stack. */
    private final Map<Object, Cell> otherMod = new HashMap<>();

    /** Boots the server, then registers the other mod's FE block and item, as that mod's capability listener would. */
    private ServerLevel boot() {
        ServerLevel level = TestHost.server();
        RegisterCapabilitiesEvent event = new RegisterCapabilitiesEvent();
        // The providers ignore side and context. Dispensers hold 100 000 with no lower per-call
        // cap, diamonds hold 1 000, and glass holds 1 000 but moves at most 250 a call.
        event.registerBlock(Capabilities.EnergyStorage.BLOCK, (l, pos, state, entity, side) -> cell(pos, 100_000, 100_000), Blocks.DISPENSER);
        event.registerItem(Capabilities.EnergyStorage.ITEM, (stack, context) -> cell(stack, 1_000, 1_000), Items.DIAMOND);
        event.registerItem(Capabilities.EnergyStorage.ITEM, (stack, context) -> cell(stack, 1_000, 250), Items.GLASS);
        return level;
    }

    private Cell cell(Object key, int capacity, int perCall) {
        // computeIfAbsent creates a store the first time a key is looked up and returns the same
        // one afterwards, so the stored amount persists between capability queries.
        return otherMod.computeIfAbsent(key, k -> new Cell(capacity, perCall));
    }

    private int stored(Object key) {
        // A key never looked up has no Cell yet and reads as 0.
        return otherMod.containsKey(key) ? otherMod.get(key).stored : 0;
    }

    private static void set(ServerLevel level, BlockPos pos, Block block) {
        // Flag 3 updates neighbours and sends the change to clients, so adjacent cables and blocks
        // see the new block.
        level.setBlock(pos, block.defaultBlockState(), 3);
    }

    private static TileEntityElectricBlock storage(ServerLevel level, Block block, BlockPos pos, Direction output, double eu) {
        // FACING picks the storage block's output face; its other faces take input.
        level.setBlock(pos, block.defaultBlockState().setValue(Ic2TileEntityBlock.FACING, output), 3);
        TileEntityElectricBlock storage = (TileEntityElectricBlock) level.getBlockEntity(pos);
        // The starting EU is added after placement, through the block entity's energy buffer.
        storage.energy.addEnergy(eu);
        return storage;
    }

    private static IEnergyStorage fe(ServerLevel level, BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, side);
    }

    private static IEnergyStorage fe(ItemStack stack) {
        return stack.getCapability(Capabilities.EnergyStorage.ITEM);
    }

    private static String tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        // Only the first tooltip line is returned, which is the charge line the tests compare.
        return lines.getFirst().getString();
    }

    @Test
    void storageBlockTakesFeOnItsInputFacesAndGivesItFromItsOutputFace() {
        ServerLevel level = boot();
        TileEntityElectricBlock batbox = storage(level, Ic2Blocks.BATBOX, P, Direction.EAST, 100);
        // EAST is the output face, so it refuses FE.
        assertFalse(fe(level, P, Direction.EAST).canReceive());
        assertEquals(32, fe(level, P, Direction.WEST).receiveEnergy(100, false), "tier 1: 32 a tick");
        // Tier 1's 32 is one input budget per tick for all input faces, so UP gets nothing after
        // WEST took 32.
        assertEquals(0, fe(level, P, Direction.UP).receiveEnergy(100, false), "shared by the faces");
        assertFalse(fe(level, P, Direction.WEST).canExtract());
        assertEquals(20, fe(level, P, Direction.EAST).extractEnergy(20, false));
        // Output has its own 32 a tick: 20, then 12. The buffer ends at 100 + 32 − 32.
        assertEquals(12, fe(level, P, Direction.EAST).extractEnergy(100, false), "its own 32 a tick");
        assertEquals(100, batbox.energy.getEnergy());
    }

    @Test
    void ic2SourcePushesFeIntoAnotherModsBlockBesideItAndAlongCable() {
        ServerLevel level = boot();
        storage(level, Ic2Blocks.MFSU, P, Direction.EAST, 100_000);
        set(level, P.east(), Blocks.DISPENSER);
        BlockPos q = P.offset(0, 0, 4);
        storage(level, Ic2Blocks.MFSU, q, Direction.EAST, 100_000);
        set(level, q.east(), Ic2Blocks.INSULATED_COPPER_CABLE);
        set(level, q.offset(2, 0, 0), Blocks.DISPENSER);
        // Over two ticks, the MFSU beside the dispenser pushes 2 × 2048, while the one behind
        // copper cable is held to 2 × 128.
        TestHost.tick(level, 2);
        assertEquals(2 * 2_048, stored(P.east()), "the MFSU's 2048 a tick");
        assertEquals(2 * 128, stored(q.offset(2, 0, 0)), "copper's 128 a tick");
    }

    @Test
    void feIntoCableReachesSinksAndReceiversBeyondItDrawsFromSourcesAndShocksBesideBareCable() {
        ServerLevel level = boot();
        BlockPos end = P.offset(2, 0, 0);
        // Three bare copper cables run along x 0 to 2, with the batbox north of the far end and a
        // dispenser south of it. The pig stands beside the middle cable.
        for (int x = 0; x < 3; x++) set(level, P.offset(x, 0, 0), Ic2Blocks.COPPER_CABLE);
        TileEntityElectricBlock batbox = storage(level, Ic2Blocks.BATBOX, end.north(), Direction.UP, 0);
        set(level, end.south(), Blocks.DISPENSER);
        Pig pig = new Pig(level);
        pig.setPos(1.5, 65, 0.5);
        level.addFreshEntity(pig);
        // Of the 128 FE the cable accepts, the batbox takes its 32 and the dispenser the other 96.
        // The bare cable carrying it hurts the pig with electricity damage.
        assertEquals(128, fe(level, P, Direction.WEST).receiveEnergy(1_000, false), "copper's 128 a tick");
        assertEquals(32, batbox.energy.getEnergy(), "the IC2 sink's 32");
        assertEquals(96, stored(end.south()), "the rest to the other mod's block");
        assertTrue(pig.getHealth() < pig.getMaxHealth() && pig.getLastDamageSource().is(Ic2DamageSource.ELECTRICITY));

        BlockPos q = P.offset(0, 0, 4);
        // The MFSU west of the insulated cable outputs east into it, so extracting FE from the
        // cable's east face draws from the MFSU, 128 a tick.
        TileEntityElectricBlock mfsu = storage(level, Ic2Blocks.MFSU, q.west(), Direction.EAST, 1_000);
        set(level, q, Ic2Blocks.INSULATED_COPPER_CABLE);
        Pig safe = new Pig(level);
        safe.setPos(0.5, 65, 4.5);
        level.addFreshEntity(safe);
        assertEquals(128, fe(level, q, Direction.EAST).extractEnergy(1_000, false));
        assertEquals(1_000 - 128, mfsu.energy.getEnergy());
        assertNull(safe.getLastDamageSource(), "insulation takes up to 128");
    }

    @Test
    void electricItemsChargeThroughFeAndIc2ChargesAnotherModsFeItem() {
        boot();
        ItemStack battery = new ItemStack(Ic2Items.RE_BATTERY);
        // The RE battery caps each FE call at 100. The simulated call returns that without
        // changing charge, the real one stores it, and after 60 are taken, 40 remain.
        assertEquals(100, fe(battery).receiveEnergy(1_000, true), "the battery's transfer limit");
        assertEquals(100, fe(battery).receiveEnergy(1_000, false));
        assertEquals(60, fe(battery).extractEnergy(60, false));
        assertEquals(40, ElectricItem.manager.getCharge(battery));
        assertEquals(0, fe(new ItemStack(Ic2Items.RE_BATTERY, 2)).receiveEnergy(10, false), "a stack of two");
        ItemStack drill = ElectricItemManager.getCharged(Ic2Items.DRILL, 500);
        // The drill holds charge but gives none through FE, so its 500 stay.
        assertEquals(0, fe(drill).extractEnergy(100, false), "a drill gives nothing");
        assertEquals(500, ElectricItem.manager.getCharge(drill));

        ItemStack box = new ItemStack(Ic2Blocks.BATBOX);
        // As an item, the BatBox keeps its 32 per call and stores the charge in custom data under
        // "energy": 32 − 20 = 12.
        assertEquals(32, fe(box).receiveEnergy(1_000, false), "the BatBox's 32");
        assertEquals(20, fe(box).extractEnergy(20, false));
        assertEquals(12, box.get(DataComponents.CUSTOM_DATA).copyTag().getDouble("energy"));

        ItemStack other = new ItemStack(Items.DIAMOND);
        // IC2 charges the diamond's FE store at tier 1's 32 a call. Ignoring the transfer limit
        // adds the full 500, making 532 stored. The discharge that keeps the limit then takes 32,
        // leaving 500.
        assertEquals(32, ElectricItem.manager.charge(other, 500, 1, false, false), "tier 1's 32");
        assertEquals(500, ElectricItem.manager.charge(other, 500, 1, true, false));
        assertEquals(32, ElectricItem.manager.discharge(other, 100, 1, false, true, false));
        assertEquals(500, stored(other));
        assertEquals("500/1000 RF", ElectricItem.manager.getToolTip(other));
    }

    @Test
    void ic2UsesAnotherModsFeItemOnlyWhenItGivesTheWholeAmountAtOnce() {
        boot();
        ItemStack other = new ItemStack(Items.GLASS);
        // Glass starts at 500 and gives at most 250 per call. Using 300 would need more than one
        // call, so use fails and takes nothing; 200 fits in one call and leaves 300.
        cell(other, 1_000, 250).stored = 500;
        assertFalse(ElectricItem.manager.use(other, 300, null));
        assertEquals(500, stored(other));
        assertTrue(ElectricItem.manager.use(other, 200, null));
        assertEquals(300, stored(other));
    }

    @Test
    void euAndFeShareACablesLimitWhileBudgeted() {
        ServerLevel level = boot();
        storage(level, Ic2Blocks.MFSU, P.west(), Direction.EAST, 10_000);
        set(level, P, Ic2Blocks.INSULATED_COPPER_CABLE);
        TileEntityElectricBlock sink = storage(level, Ic2Blocks.MFSU, P.east(), Direction.DOWN, 0);
        // Insulated copper carries 128 in this tick from the east-facing MFSU into the sink.
        TestHost.tick(level, 1);
        assertEquals(128, sink.energy.getEnergy(), "copper's 128 a tick");
        assertEquals(0, fe(level, P, Direction.NORTH).receiveEnergy(100, false), "the EU spent the cable's tick");
        // With both options off, the sink receives the MFSU's full 2048 on the next tick.
        PowerConfig.RF_ENABLED.set(false);
        PowerConfig.LIMITS_ONLY.set(false);
        TestHost.tick(level, 1);
        assertEquals(128 + 2_048, sink.energy.getEnergy(), "no budgets: the MFSU's 2048");
    }

    @Test
    void displayUnitsAndTransferLimitsOnlyPickTheLabelAndTheSharedBudgets() {
        ServerLevel level = boot();
        ItemStack drill = ElectricItemManager.getCharged(Ic2Items.DRILL, 500);
        ItemStack other = new ItemStack(Items.DIAMOND);
        // Tooltips show RF by default. Switching DISPLAY_UNITS to EU changes only the label, not
        // the numbers, for IC2 and foreign items alike.
        assertEquals("500/30000 RF", tooltip(drill));
        assertEquals("EUR", PowerConfig.present("EUR"), "only a standalone EU");
        PowerConfig.DISPLAY_UNITS.set(PowerConfig.Units.EU);
        assertEquals("500/30000 EU", tooltip(drill));
        assertEquals("0/1000 EU", ElectricItem.manager.getToolTip(other));

        // Two MFSUs feed the batbox, from the west and from the north. With RF off, they still
        // share one 32 budget; once LIMITS_ONLY is false, each adds 32, making 96 after the second
        // tick.
        PowerConfig.RF_ENABLED.set(false);
        TileEntityElectricBlock batbox = storage(level, Ic2Blocks.BATBOX, P, Direction.UP, 0);
        storage(level, Ic2Blocks.MFSU, P.west(), Direction.EAST, 10_000);
        storage(level, Ic2Blocks.MFSU, P.north(), Direction.SOUTH, 10_000);
        TestHost.tick(level, 1);
        assertEquals(32, batbox.energy.getEnergy(), "one 32 budget for both sources");
        PowerConfig.LIMITS_ONLY.set(false);
        TestHost.tick(level, 1);
        assertEquals(32 + 64, batbox.energy.getEnergy(), "no shared budget: 32 from each");
    }

    @Test
    void budgetsAreSharedByTheEuAndFePathsAndResetOnTheNextTick() {
        ServerLevel level = boot();
        storage(level, Ic2Blocks.MFSU, P.west(), Direction.EAST, 10_000);
        TileEntityElectricBlock batbox = storage(level, Ic2Blocks.BATBOX, P, Direction.EAST, 100);
        TileEntityElectricBlock sink = storage(level, Ic2Blocks.MFSU, P.east(), Direction.DOWN, 0);
        // FE in on NORTH and FE out on EAST each use the batbox's 32 for this tick.
        assertEquals(32, fe(level, P, Direction.NORTH).receiveEnergy(100, false));
        assertEquals(32, fe(level, P, Direction.EAST).extractEnergy(100, false));
        TestHost.tick(level, 1);
        // On the next tick the budgets reset, and the EU path moves 32 in from the MFSU and 32 out
        // to the sink. The buffer stays at 100, and the FE calls after it find nothing left.
        assertEquals(100, batbox.energy.getEnergy(), "32 EU in and 32 out on the next tick");
        assertEquals(32, sink.energy.getEnergy());
        assertEquals(0, fe(level, P, Direction.NORTH).receiveEnergy(100, false), "the EU path spent this tick's budgets");
        assertEquals(0, fe(level, P, Direction.EAST).extractEnergy(100, false));
    }

    @Test
    void cableLossIsFlooredWhenIc2SaysSoAndAnActiveSplitterCutsTheLine() {
        ServerLevel level = boot();
        // Three splitter cables lead to an MFSU at x 3; FE enters the first cable from the west.
        for (int x = 0; x < 3; x++) set(level, P.offset(x, 0, 0), Ic2Blocks.SPLITTER_CABLE);
        TileEntityElectricBlock mfsu = storage(level, Ic2Blocks.MFSU, P.offset(3, 0, 0), Direction.DOWN, 0);
        IEnergyStorage line = fe(level, P, Direction.WEST);
        assertEquals(100, line.receiveEnergy(100, false));
        // Each of the three cables loses 0.5 EU, 1.5 in all. With roundEnetLoss on, the loss is
        // floored to 1, so 99 arrive; with it off, 98.5 arrive.
        assertEquals(99, mfsu.energy.getEnergy(), "3 × 0.5 EU lost, floored");
        IC2Config.misc.roundEnetLoss.set(false);
        assertEquals(100, line.receiveEnergy(100, false));
        assertEquals(99 + 98.5, mfsu.energy.getEnergy());
        // Setting the middle splitter active cuts the path: the line accepts nothing, and still
        // nothing after a tick.
        level.setBlock(P.east(), level.getBlockState(P.east()).setValue(AbstractSplitterCableBlock.active, true), 3);
        assertEquals(0, line.receiveEnergy(100, false));
        TestHost.tick(level, 1);
        assertEquals(0, line.receiveEnergy(100, false));
    }

    @Test
    void reactorGivesItsTickOutputAsFeUnlessFluidCooled() {
        ServerLevel level = boot();
        set(level, P, Ic2Blocks.NUCLEAR_REACTOR);
        TileEntityNuclearReactorElectric reactor = (TileEntityNuclearReactorElectric) level.getBlockEntity(P);
        // setOutput gives the reactor 420 for this tick, and FE extraction draws it down: 100,
        // then the remaining 320, then 0.
        reactor.setOutput(420);
        assertEquals(100, fe(level, P, Direction.UP).extractEnergy(100, false));
        assertEquals(320, fe(level, P, Direction.UP).extractEnergy(1_000, false), "the rest of the tick's output");
        assertEquals(0, fe(level, P, Direction.UP).extractEnergy(1_000, false));
        set(level, P.east(), Blocks.DISPENSER);
        // On the next tick the reactor pushes its 420 into the dispenser beside it. Once fluid
        // cooled it offers no FE, and the dispenser stays at 420.
        TestHost.tick(level, 1);
        assertEquals(420, stored(P.east()), "pushed on the next tick");
        reactor.setFluidCooled(true);
        assertFalse(fe(level, P, Direction.UP).canExtract());
        TestHost.tick(level, 1);
        assertEquals(420, stored(P.east()));
    }

    @Test
    void withForgeEnergyOffNoPortReceivesOrExtracts() {
        ServerLevel level = boot();
        // With RF off, every path is checked. Nothing is pushed into the dispenser, and there is
        // no FE on the storage faces or the cable. A battery item has no FE capability, a BatBox
        // item takes nothing, and IC2 charges nothing into a diamond.
        PowerConfig.RF_ENABLED.set(false);
        storage(level, Ic2Blocks.BATBOX, P, Direction.EAST, 1_000);
        set(level, P.east(), Blocks.DISPENSER);
        set(level, P.south(), Ic2Blocks.COPPER_CABLE);
        TestHost.tick(level, 1);
        assertEquals(0, stored(P.east()), "no export");
        assertEquals(0, fe(level, P, Direction.WEST).receiveEnergy(10, false) + fe(level, P, Direction.EAST).extractEnergy(10, false));
        assertEquals(0, fe(level, P.south(), Direction.SOUTH).receiveEnergy(10, false));
        assertNull(fe(new ItemStack(Ic2Items.RE_BATTERY)));
        assertEquals(0, fe(new ItemStack(Ic2Blocks.BATBOX)).receiveEnergy(10, false));
        assertEquals(0, ElectricItem.manager.charge(new ItemStack(Items.DIAMOND), 10, 1, false, false));
    }

    /** A plain FE store of the other mod: takes and gives up to its capacity. */
    private static final class Cell implements IEnergyStorage {
        /**
         * perCall caps each single receive or extract call, apart from the capacity.
         */
        private final int capacity, perCall;
        private int stored;

        private Cell(int capacity, int perCall) {
            this.capacity = capacity;
            this.perCall = perCall;
        }

        @Override public int receiveEnergy(int amount, boolean simulate) {
            // The amount taken is the least of the request, the per-call cap and the room left.
            // For example, glass at 900 of 1 000, asked for 500, takes 100. A simulated call
            // reports the amount without storing it.
            int taken = Math.min(Math.min(amount, perCall), capacity - stored);
            if (!simulate) stored += taken;
            return taken;
        }

        @Override public int extractEnergy(int amount, boolean simulate) {
            // The amount given is the least of the request, the per-call cap and what is stored.
            int given = Math.min(Math.min(amount, perCall), stored);
            if (!simulate) stored -= given;
            return given;
        }

        @Override public int getEnergyStored() { return stored; }
        @Override public int getMaxEnergyStored() { return capacity; }
        @Override public boolean canExtract() { return true; }
        @Override public boolean canReceive() { return true; }
    }
}
