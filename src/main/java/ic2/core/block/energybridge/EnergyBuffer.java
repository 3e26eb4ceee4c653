/*
 * Stores EU up to a fixed capacity and caps how much can flow in and how much can flow out during
 * one tick, counting the two separately. Each accept or extract call passes the current tick. When
 * that tick differs from the last one seen, both used counters reset, so the limit argument works
 * as a per-tick budget. The FE methods convert through a FE-per-EU ratio and round down to whole
 * FE, and all public methods synchronize on the buffer.
 */
package ic2.core.block.energybridge;

/** Thread-safe EU store with separate per-server-tick input and output budgets. */
public final class EnergyBuffer {

    private final double capacity;
    private double stored;
    /**
     * Callers pass unsigned tick counts, which are never negative, so the first call always starts
     * a fresh budget.
     */
    private long budgetTick = Long.MIN_VALUE;
    private double inputUsed;
    private double outputUsed;

    public EnergyBuffer(double capacity) {
        this.capacity = capacity;
    }

    public synchronized double stored() {
        return this.stored;
    }

    public synchronized double free() {
        return this.capacity - this.stored;
    }

    public synchronized void restore(double eu) {
        // A non-finite saved value becomes 0; any other value is clamped to the range 0 to
        // capacity.
        this.stored = Double.isFinite(eu) ? Math.max(0.0D, Math.min(this.capacity, eu)) : 0.0D;
    }

    private void budget(long tick) {
        if (this.budgetTick != tick) {
            this.budgetTick = tick;
            this.inputUsed = this.outputUsed = 0.0D;
        }
    }

    public synchronized double accept(double amount, long tick, double limit, boolean simulate) {
        budget(tick);
        if (!Double.isFinite(amount) || amount <= 0.0D) {
            return 0.0D;
        }
        // Example: capacity 100, stored 90, limit 32, inputUsed 25; free space is 10 and the
        // remaining budget is 7, so at most 7 is taken.
        double accepted = Math.max(0.0D, Math.min(amount, Math.min(free(), limit - this.inputUsed)));
        if (!simulate) {
            this.stored += accepted;
            this.inputUsed += accepted;
        }
        return accepted;
    }

    public synchronized double available(long tick, double limit) {
        budget(tick);
        return Math.max(0.0D, Math.min(this.stored, limit - this.outputUsed));
    }

    public synchronized double extract(double amount, long tick, double limit, boolean simulate) {
        if (!Double.isFinite(amount) || amount <= 0.0D) {
            return 0.0D;
        }
        // available() also rolls the budget over for a new tick and caps the result by both stored
        // energy and the output budget left.
        double extracted = Math.min(amount, available(tick, limit));
        if (!simulate) {
            this.stored -= extracted;
            this.outputUsed += extracted;
        }
        return extracted;
    }

    /** Receipt floors after quantisation, so the simulated and committed values cannot differ. */
    public synchronized int receiveFe(int offered, double ratio, long tick, double limit, boolean simulate) {
        if (offered <= 0 || !Double.isFinite(ratio) || ratio <= 0.0D) {
            return 0;
        }
        // Simulates the EU room for the whole offer; with ratio 4, 10 FE offered and 2 EU of room,
        // the floor gives 8 FE.
        double room = accept(offered / ratio, tick, limit,true);
        int accepted = Math.min(offered, feFloor(room, ratio));
        if (!simulate) {
            // Commits accepted/ratio EU, which is never more than the simulated room because
            // feFloor rounds down.
            accept(accepted / ratio, tick, limit, false);
        }
        return accepted;
    }

    public synchronized int extractFe(int requested, double ratio, long tick, double limit, boolean simulate) {
        if (requested <= 0 || !Double.isFinite(ratio) || ratio <= 0.0D) {
            return 0;
        }
        int accepted = Math.min(requested, feFloor(available(tick, limit), ratio));
        if (!simulate) {
            extract(accepted / ratio, tick, limit, false);
        }
        return accepted;
    }

    public static int feFloor(double eu, double ratio) {
        if (!Double.isFinite(eu) || eu <= 0.0D || !Double.isFinite(ratio) || ratio <= 0.0D) {
            return 0;
        }
        // Clamps to the int range before the cast so very large EU values do not wrap.
        return (int) Math.min(Integer.MAX_VALUE, Math.floor(eu * ratio));
    }
}
