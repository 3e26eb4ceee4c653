/*
 * Block entity that holds one EnergyBuffer shared by an IC2 EU port and a NeoForge IEnergyStorage.
 * In FE-to-EU mode, FE enters through the five non-front faces and EU is emitted from the front.
 * In EU-to-FE mode, EU enters on the non-front faces and each server tick pushes FE out of the
 * front into the neighbour's energy capability. Capacity and per-tick rate come from the tier, or
 * from RfConverterConfig when the tier is null. Stored EU and the chosen output tier persist in
 * NBT.
 */
package ic2.core.block.energybridge;

import ic2.core.energy.compat.PowerConfig;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class FeConverterEntity extends BlockEntity {

    public final EnergyBuffer buffer;
    public final ConverterTier tier;
    public final int capacity;
    /**
     * EU per tick, used as both the input and the output budget on the FE side.
     */
    public final int transferLimit;
    private final boolean toEu;
    public final EuPort eu;
    /**
     * FE view of the buffer: it only receives in FE-to-EU mode and only extracts otherwise, and
     * does neither off the server or after removal.
     */
    private final IEnergyStorage fe = new IEnergyStorage() {
        @Override public int receiveEnergy(int amount, boolean simulate) {
            if (!toEu || !live()) return 0;
            // Converts through ratio() FE per EU; at ratio 4, 100 FE offered stores 25 EU if room
            // and budget allow.
            int received = buffer.receiveFe(amount, ratio(), Integer.toUnsignedLong(level.getServer().getTickCount()), transferLimit, simulate);
            if (!simulate && received > 0) setChanged();
            return received;
        }
        @Override public int extractEnergy(int amount, boolean simulate) {
            if (toEu || !live()) return 0;
            int extracted = buffer.extractFe(amount, ratio(), Integer.toUnsignedLong(level.getServer().getTickCount()), transferLimit, simulate);
            if (!simulate && extracted > 0) setChanged();
            return extracted;
        }
        @Override public int getEnergyStored() { return EnergyBuffer.feFloor(buffer.stored(), ratio()); }
        // Reports the capacity in FE, rounded down.
        @Override public int getMaxEnergyStored() { return EnergyBuffer.feFloor(capacity, ratio()); }
        @Override public boolean canExtract() { return !toEu; }
        @Override public boolean canReceive() { return toEu; }
    };

    public FeConverterEntity(BlockPos pos, BlockState state) {
        super(RfConverters.FE_ENTITY.get(), pos, state);
        FeConverterBlock block = (FeConverterBlock) state.getBlock();
        this.toEu = block.toEu; this.tier = block.tier;
        this.capacity = tier == null ? RfConverterConfig.CAPACITY : tier.capacity;
        this.transferLimit = tier == null ? RfConverterConfig.TRANSFER_LIMIT : tier.rate;
        this.buffer = new EnergyBuffer(capacity);
        // Untiered ports use the EuPort defaults and the player-chosen tier. Tiered ports fix the
        // source and sink tier to the tier's voltage tier, and set both rate and maximum to the
        // tier's rate.
        this.eu = tier == null
                ? new EuPort(this, buffer, toEu, side -> toEu ? side == front() : side != front())
                : new EuPort(this, buffer, toEu,
                        side -> toEu ? side == front() : side != front(), () -> tier.voltageTier,
                        () -> tier.rate, tier.rate, 4, tier.voltageTier);
    }

    private boolean live() {
        return level != null && !level.isClientSide && !isRemoved();
    }

    private double ratio() {
        // With RF enabled in PowerConfig the ratio is fixed at 1; otherwise the configured value
        // applies.
        return PowerConfig.rfEnabled() ? 1.0D : RfConverterConfig.FE_PER_EU.get();
    }
    public Direction front() { return getBlockState().getValue(DirectionalBlock.FACING); }
    /**
     * A null side always gets the storage; otherwise FE is exposed on the faces the EU port does
     * not use.
     */
    public IEnergyStorage fePort(Direction side) { return side == null || !(toEu ? side == front() : side != front()) ? fe : null; }
    @Override public void onLoad() { super.onLoad(); eu.load(); }
    @Override public void setRemoved() { eu.unload(); super.setRemoved(); }
    @Override public void onChunkUnloaded() { eu.unload(); super.onChunkUnloaded(); }

    public void tick() {
        // Runs every tick so a facing change is picked up.
        eu.load();
        if (!toEu) {
            Direction side = front();
            BlockPos target = getBlockPos().relative(side);
            // Skips unloaded neighbours so no chunk is loaded just to push energy.
            if (!level.hasChunkAt(target)) return;
            IEnergyStorage receiver = level.getCapability(Capabilities.EnergyStorage.BLOCK, target, side.getOpposite());
            if (receiver == null || !receiver.canReceive()) return;
            // Hold the buffer lock so only what the receiver accepted is taken out.
            synchronized (buffer) {
                // A simulated unlimited extract gives the FE that stored EU and this tick's output
                // budget allow.
                int available = fe.extractEnergy(Integer.MAX_VALUE, true);
                // Clamps the reply to 0 to available, so a receiver reporting a negative or larger
                // amount cannot skew the extract.
                int accepted = Math.max(0, Math.min(available, receiver.receiveEnergy(available, false)));
                fe.extractEnergy(accepted, false);
            }
        }
    }

    public void showStatus(Player player) {
        // Sneaking cycles the output tier, and only on untiered FE-to-EU converters.
        if (toEu && tier == null && player.isShiftKeyDown()) {
            eu.cycleTier();
        }
        // Passing true sends the status to the action bar instead of chat.
        player.displayClientMessage(Component.literal(String.format(Locale.ROOT,
                "%s: %.2f / %.0f EU | 1 EU = %.3f FE | front: %s%s", (tier == null ? "" : tier.name() + ' ') + (toEu ? "RF/FE → EU" : "EU → RF/FE"), buffer.stored(), (double) capacity,
                ratio(), front().getName(), toEu ? " | EU output tier " + eu.getSourceTier() : " | RF/FE output, " + transferLimit + " EU/t")), true);
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Saves the exact double value, so fractional EU left by ratio rounding is kept.
        tag.putDouble("Eu", buffer.stored());
        tag.putInt("OutputTier", eu.savedTier());
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        buffer.restore(tag.getDouble("Eu"));
        // A missing key reads as 0, which restoreTier keeps as the unset tier.
        eu.restoreTier(tag.getInt("OutputTier"));
    }
}
