/*
 * Runs FE/EU converters in a server level built by TestHost and checks, tick by tick, how energy
 * moves between them and MFSUs. Each converter is placed facing east, so west is its back, and
 * each MFSU is set to the face it outputs through. The tests cover per-tick rates by tier, an
 * EU-to-RF converter chained into an RF-to-EU one, the status message, wrench rotation and
 * removal, saving, shared per-tick budgets, drops, refused faces and the fixed EU tier. The
 * assertions treat one FE as one EU.
 */
package ic2.core.block.energybridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.TestHost;
import ic2.api.energy.EnergyNet;
import ic2.core.block.tileentity.Ic2TileEntityBlock;
import ic2.core.block.wiring.tileentity.TileEntityElectricBlock;
import ic2.core.item.tool.ItemToolWrench;
import ic2.core.ref.Ic2Blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.registries.DeferredBlock;

import org.junit.jupiter.api.Test;

class ConverterWorldTest {
    /**
     * Every converter placed here faces east.
     */
    private static final Direction FRONT = Direction.EAST;

    private static FeConverterEntity converter(ServerLevel level, BlockPos pos, String kind, ConverterTier tier) {
        // The block id is the kind prefix followed by the tier's id.
        level.setBlock(pos, BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("ic2", kind + tier.id()))
                .defaultBlockState().setValue(DirectionalBlock.FACING, FRONT), 3);
        return (FeConverterEntity) level.getBlockEntity(pos);
    }

    private static TileEntityElectricBlock mfsu(ServerLevel level, BlockPos pos, Direction output, double eu) {
        level.setBlock(pos, Ic2Blocks.MFSU.defaultBlockState().setValue(Ic2TileEntityBlock.FACING, output), 3);
        TileEntityElectricBlock storage = (TileEntityElectricBlock) level.getBlockEntity(pos);
        // The eu argument is added to the fresh storage; passing 0 gives an empty sink.
        storage.energy.addEnergy(eu);
        return storage;
    }

    private static IEnergyStorage fe(ServerLevel level, BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, side);
    }

    private static String rightClick(ServerLevel level, ServerPlayer player, BlockPos pos) {
        // Clicks the top face with an empty hand; the converter answers in the player's chat,
        // which is read back as the last message.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
        return player.getLastMessage().getString();
    }

    @Test
    void rfToEuTakesFeAndTheEnergyNetMovesTheTierRateOutOfItsFront() {
        ServerLevel level = TestHost.server();
        for (ConverterTier tier : ConverterTier.values()) {
            // Placing tiers four blocks apart keeps their converters and sinks from touching.
            BlockPos pos = new BlockPos(4 * tier.ordinal(), 64, 0);
            FeConverterEntity converter = converter(level, pos, "rf_to_eu_", tier);
            IEnergyStorage back = fe(level, pos, Direction.WEST);
            for (int i = 0; i < 5; i++) {
                // The sink appears only on the third pass, so output counts for passes 2, 3 and 4.
                if (i == 2) mfsu(level, pos.east(), Direction.DOWN, 0);
                // When offered four times the rate, the converter takes exactly the rate each
                // tick.
                assertEquals(tier.rate, back.receiveEnergy(4 * tier.rate, false), tier + " FE in a tick");
                TestHost.tick(level, 1);
            }
            TileEntityElectricBlock sink = (TileEntityElectricBlock) level.getBlockEntity(pos.east());
            // Five ticks put the rate in and three ticks send the rate out to the sink, so 3 x
            // rate EU arrives and 2 x rate stays buffered.
            assertEquals(3.0 * tier.rate, sink.energy.getEnergy(), tier + " EU out a tick");
            assertEquals(2.0 * tier.rate, converter.buffer.stored(), tier + " debited what was taken");
        }
    }

    @Test
    void euToRfTakesEuFromStorageAndPushesFeOutOfItsFrontDownTheChain() {
        ServerLevel level = TestHost.server();
        for (ConverterTier tier : ConverterTier.values()) {
            // Tiers sit six blocks apart because each chain spans four blocks, from pos.west() to
            // pos.offset(2, 0, 0).
            BlockPos pos = new BlockPos(6 * tier.ordinal(), 64, 0);
            TileEntityElectricBlock source = mfsu(level, pos.west(), FRONT, 10 * tier.rate);
            FeConverterEntity toRf = converter(level, pos, "eu_to_rf_", tier);
            FeConverterEntity toEu = converter(level, pos.east(), "rf_to_eu_", tier);
            TileEntityElectricBlock sink = mfsu(level, pos.offset(2, 0, 0), Direction.DOWN, 0);
            // Over four ticks the source gives the rate in EU each tick. The EU-to-RF converter
            // pushes each tick's EU only on the following tick, and the RF-to-EU converter passes
            // it straight on, so the sink gets three ticks' worth while one rate waits in toRf.
            TestHost.tick(level, 4);
            assertEquals(6.0 * tier.rate, source.energy.getEnergy(), tier + " EU in, 4 ticks");
            assertEquals(tier.rate, toRf.buffer.stored(), tier + " the last tick's EU waits for the next push");
            assertEquals(0, toEu.buffer.stored());
            assertEquals(3.0 * tier.rate, sink.energy.getEnergy(), tier + " FE pushed, 3 ticks");
        }
    }

    @Test
    void statusWrenchAndSaveKeepTheEnergyAndMoveThePorts() {
        ServerLevel level = TestHost.server();
        ServerPlayer player = TestHost.player(level);
        BlockPos pos = new BlockPos(0, 64, 0);
        FeConverterEntity converter = converter(level, pos, "rf_to_eu_", ConverterTier.MV);
        fe(level, pos, Direction.WEST).receiveEnergy(100, false);
        // 100 FE taken in at 1:1 shows as 100.00 EU of the MV capacity, with the front named and
        // output tier 2.
        assertEquals("MV RF/FE → EU: 100.00 / 256000 EU | 1 EU = 1.000 FE | front: east | EU output tier 2", rightClick(level, player, pos));

        // Wrenching the north side turns the front to north.
        assertEquals(ItemToolWrench.WrenchResult.Rotated, ItemToolWrench.wrenchBlock(level, pos, Direction.NORTH, player, false));
        assertNull(fe(level, pos, Direction.NORTH), "the new front takes no FE");
        assertNotNull(fe(level, pos, FRONT), "the old front does");
        // One MFSU stands at the old front and one at the new; after a tick, only the new front
        // has sent out the 100 EU.
        TileEntityElectricBlock wrong = mfsu(level, pos.east(), Direction.DOWN, 0);
        TileEntityElectricBlock north = mfsu(level, pos.north(), Direction.DOWN, 0);
        TestHost.tick(level, 1);
        assertEquals(0, wrong.energy.getEnergy());
        assertEquals(100, north.energy.getEnergy(), "the energy kept, sent out of the new front");

        // After the rotation east is no longer the front, so it accepts FE: 75 go in and nothing
        // is sent yet.
        fe(level, pos, FRONT).receiveEnergy(75, false);
        // cycleTier runs before saving, yet the loaded tier is still 2, the MV tier.
        converter.eu.cycleTier();
        CompoundTag saved = converter.saveWithoutMetadata(level.registryAccess());
        FeConverterEntity loaded = new FeConverterEntity(pos, level.getBlockState(pos));
        // A fresh entity loaded from the saved tag must hold the same 75 and the same tier.
        loaded.loadWithComponents(saved, level.registryAccess());
        assertEquals(75, loaded.buffer.stored());
        assertEquals(2, loaded.eu.savedTier());

        BlockState state = level.getBlockState(pos);
        // Wrench removal must clear the block, take it off the energy net and drop the converter's
        // own item.
        assertTrue(ItemToolWrench.tryRemoveWithWrench(level, player, pos, state));
        assertTrue(level.getBlockState(pos).isAir());
        assertNull(EnergyNet.instance.getTile(level, pos), "off the energy net");
        assertEquals(state.getBlock().asItem(), level.getEntitiesOfClass(ItemEntity.class, new AABB(pos)).getFirst().getItem().getItem());
    }

    @Test
    void budgetsAreSharedAcrossFacesAndASimulationChangesNothing() {
        ServerLevel level = TestHost.server();
        BlockPos pos = new BlockPos(0, 64, 0);
        FeConverterEntity toEu = converter(level, pos, "rf_to_eu_", ConverterTier.LV);
        // The LV rate is 32: a simulated 100 FE returns 32 and stores nothing.
        assertEquals(32, fe(level, pos, Direction.WEST).receiveEnergy(100, true));
        assertEquals(0, toEu.buffer.stored(), "simulated");
        assertEquals(20, fe(level, pos, Direction.WEST).receiveEnergy(20, false));
        // Spending 20 of the 32 on the west face leaves 12 for the top face in the same tick.
        assertEquals(12, fe(level, pos, Direction.UP).receiveEnergy(100, false), "one FE budget for every face");

        BlockPos other = pos.offset(0, 0, 4);
        FeConverterEntity toRf = converter(level, other, "eu_to_rf_", ConverterTier.LV);
        // Two MFSUs feed the LV EU-to-RF converter through its west and north faces.
        TileEntityElectricBlock west = mfsu(level, other.west(), FRONT, 1_000);
        TileEntityElectricBlock north = mfsu(level, other.north(), Direction.SOUTH, 1_000);
        TestHost.tick(level, 2);
        // Two ticks at 32 EU give 64 in total, not 64 for each face.
        assertEquals(64, toRf.buffer.stored(), "one EU budget for every face");
        assertEquals(2_000 - 64, west.energy.getEnergy() + north.energy.getEnergy());
        IEnergyStorage front = fe(level, other, FRONT);
        // A simulated 32 and then a real 32 in the same tick, then nothing, because that tick's
        // output budget is spent; 32 of the 64 remain.
        assertEquals(32, front.extractEnergy(100, true));
        assertEquals(32, front.extractEnergy(100, false), "the simulation spent no budget");
        assertEquals(0, front.extractEnergy(100, false));
        assertEquals(32, toRf.buffer.stored());
    }

    @Test
    void eachConverterBrokenOnTheServerDropsItsItem() {
        ServerLevel level = TestHost.server();
        ServerPlayer player = TestHost.player(level);
        BlockPos pos = new BlockPos(0, 64, 0);
        for (DeferredBlock<FeConverterBlock> converter : RfConverters.TIERED_CONVERTERS) {
            level.setBlock(pos, converter.get().defaultBlockState(), 3);
            // The position is reused, so drops pile up there; getLast picks the item dropped in
            // this round.
            assertTrue(player.gameMode.destroyBlock(pos));
            assertEquals(converter.get().asItem(), level.getEntitiesOfClass(ItemEntity.class, new AABB(pos)).getLast().getItem().getItem());
        }
    }

    @Test
    void theFrontRefusesTheWrongKind() {
        ServerLevel level = TestHost.server();
        BlockPos pos = new BlockPos(0, 64, 0);
        FeConverterEntity toEu = converter(level, pos, "rf_to_eu_", ConverterTier.HV);
        // The RF-to-EU front offers no FE capability at all, and the back gives none out.
        assertNull(fe(level, pos, FRONT), "no FE in or out at the EU front");
        assertEquals(0, fe(level, pos, Direction.WEST).extractEnergy(100, false));
        // This MFSU outputs east into the RF-to-EU converter's back.
        TileEntityElectricBlock behind = mfsu(level, pos.west(), FRONT, 1_000);

        BlockPos other = pos.offset(0, 0, 4);
        FeConverterEntity toRf = converter(level, other, "eu_to_rf_", ConverterTier.HV);
        // This MFSU outputs west into the EU-to-RF converter's front.
        TileEntityElectricBlock ahead = mfsu(level, other.east(), Direction.WEST, 1_000);
        assertNull(fe(level, other, Direction.WEST), "no FE at the EU side");
        assertFalse(fe(level, other, FRONT).canReceive());
        assertEquals(0, fe(level, other, FRONT).receiveEnergy(100, false));
        // After a tick both MFSUs keep all 1000 EU and neither buffer gains anything.
        TestHost.tick(level, 1);
        assertEquals(1_000, behind.energy.getEnergy(), "RF to EU takes no EU");
        assertEquals(1_000, ahead.energy.getEnergy(), "nor EU to RF at its front");
        assertEquals(0, toEu.buffer.stored() + toRf.buffer.stored());
    }

    @Test
    void theEuTierIsFixedPerConverter() {
        ServerLevel level = TestHost.server();
        ServerPlayer player = TestHost.player(level);
        player.setShiftKeyDown(true);
        CompoundTag highest = new CompoundTag();
        highest.putInt("OutputTier", 3);
        for (ConverterTier tier : ConverterTier.values()) {
            BlockPos pos = new BlockPos(4 * tier.ordinal(), 64, 0);
            FeConverterEntity toEu = converter(level, pos, "rf_to_eu_", tier);
            // Sneaking or not, the status ends with the tier's voltage tier. Neither cycleTier nor
            // loading an OutputTier of 3 moves the source tier, and the paired EU-to-RF
            // converter's sink tier matches too.
            assertTrue(rightClick(level, player, pos).endsWith("EU output tier " + tier.voltageTier), tier + " shift-click");
            toEu.eu.cycleTier();
            toEu.loadWithComponents(highest, level.registryAccess());
            assertEquals(tier.voltageTier, toEu.eu.getSourceTier(), tier + " source tier");
            assertEquals(tier.voltageTier, converter(level, pos.offset(0, 0, 4), "eu_to_rf_", tier).eu.getSinkTier(), tier + " sink tier");
        }
    }
}
