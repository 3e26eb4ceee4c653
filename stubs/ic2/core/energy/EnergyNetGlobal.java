// Stand-in for IC2's energy net (IndustrialCraft 2), which can't be had here: on each level tick every source sends EU to the sinks it reaches, directly or along cables, within the shared per-tick budgets, cables' included.
package ic2.core.energy;

import ic2.api.energy.IEnergyNet;
import ic2.api.energy.tile.IEnergyAcceptor;
import ic2.api.energy.tile.IEnergyConductor;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.api.energy.tile.IEnergyTile;
import ic2.api.info.ILocatable;
import ic2.core.energy.compat.PowerConfig;
import ic2.core.energy.compat.PowerTransfers;
import ic2.core.energy.compat.PowerTransfers.Flow;
import ic2.core.init.IC2Config;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class EnergyNetGlobal implements IEnergyNet {
    private final Map<Level, Map<BlockPos, IEnergyTile>> worlds = new WeakHashMap<>();
    private final Map<IEnergyTile, ILocatable> locations = new IdentityHashMap<>();

    public EnergyNetGlobal() {
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, event -> tick(event.getLevel()));
    }

    @Override public void addLocatableTile(ILocatable tile) {
        worlds.computeIfAbsent(tile.getWorldObj(), w -> new LinkedHashMap<>()).put(tile.getPosition().immutable(), (IEnergyTile) tile);
        locations.put((IEnergyTile) tile, tile);
    }

    @Override public void removeTile(IEnergyTile tile) {
        ILocatable location = locations.remove(tile);
        if (location != null) worlds.getOrDefault(location.getWorldObj(), new LinkedHashMap<>()).remove(location.getPosition(), tile);
    }

    @Override public IEnergyTile getTile(Level world, BlockPos pos) {
        return worlds.getOrDefault(world, Map.of()).get(pos);
    }

    @Override public BlockPos getPos(IEnergyTile tile) {
        ILocatable location = locations.get(tile);
        return location == null ? null : location.getPosition();
    }

    @Override public double getPowerFromTier(int tier) {
        return 8.0D * Math.pow(4.0D, tier);
    }

    @Override public int getTierFromPower(double power) {
        return power <= 8.0D ? 0 : (int) Math.ceil(Math.log(power / 8.0D) / Math.log(4.0D));
    }

    private record Target(IEnergySink sink, Direction face, double loss, Step via) {}

    /** A tile on the way from the source: the source itself (no parent) or a cable. */
    private record Step(BlockPos pos, IEnergyEmitter emitter, double loss, Step parent) {}

    private void tick(Level level) {
        Map<BlockPos, IEnergyTile> tiles = worlds.getOrDefault(level, Map.of());
        for (Map.Entry<BlockPos, IEnergyTile> entry : List.copyOf(tiles.entrySet())) {
            if (!(entry.getValue() instanceof IEnergySource source)) continue;
            double available = PowerTransfers.sourceAvailable(level, source);
            for (Target target : targets(tiles, entry.getKey(), source)) {
                if (available <= 0.0D) break;
                double send = Math.min(available, PowerTransfers.sinkAvailable(level, target.sink()) + target.loss());
                // When budgeting is on, every cable on the path caps the packet at its breakdown
                // energy less one, so cables in this stub never carry an overload; IC2's own net
                // lets the current through and burns out a cable that carries more than it can
                // take.
                for (Step step = target.via(); PowerConfig.budgeted() && step.parent() != null; step = step.parent()) {
                    send = Math.min(send, PowerTransfers.remaining(level, step.pos(), Flow.CABLE, ((IEnergyConductor) step.emitter()).getConductorBreakdownEnergy() - 1.0D));
                }
                if (send <= target.loss()) continue;
                double used = PowerTransfers.inject(level, target.sink(), target.face(), send - target.loss()) + target.loss();
                for (Step step = target.via(); PowerConfig.budgeted() && step.parent() != null; step = step.parent()) PowerTransfers.record(level, step.pos(), Flow.CABLE, used);
                PowerTransfers.drawn(level, source, used);
                available -= used;
            }
        }
    }

    /** Sinks the source reaches, nearest first, with the loss of the cables between. */
    private Iterable<Target> targets(Map<BlockPos, IEnergyTile> tiles, BlockPos start, IEnergySource source) {
        Map<IEnergySink, Target> found = new LinkedHashMap<>();
        Deque<Step> pending = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>(Set.of(start));
        pending.add(new Step(start, source, 0.0D, null));
        while (!pending.isEmpty()) {
            Step step = pending.remove();
            for (Direction dir : Direction.values()) {
                BlockPos next = step.pos().relative(dir);
                if (!(tiles.get(next) instanceof IEnergyAcceptor acceptor) || acceptor == source
                        || !step.emitter().emitsEnergyTo(acceptor, dir) || !acceptor.acceptsEnergyFrom(step.emitter(), dir.getOpposite())) continue;
                if (acceptor instanceof IEnergyConductor cable) {
                    if (seen.add(next)) pending.add(new Step(next, cable, step.loss() + cable.getConductionLoss(), step));
                } else if (acceptor instanceof IEnergySink sink && !found.containsKey(sink)) {
                    double loss = IC2Config.misc.roundEnetLoss.get() ? Math.floor(step.loss()) : step.loss();
                    found.put(sink, new Target(sink, dir.getOpposite(), loss, step));
                }
            }
        }
        return found.values();
    }
}
