/*
 * Fixed settings for each converter tier: the EU voltage tier, the per-tick EU rate and the EU
 * buffer capacity, with the rate growing fourfold from LV to EV.
 */
package ic2.core.block.energybridge;

import java.util.Locale;

public enum ConverterTier {
    LV(1, 32, 64_000),
    MV(2, 128, 256_000),
    HV(3, 512, 1_000_000),
    EV(4, 2_048, 4_000_000);

    public final int voltageTier;
    public final int rate;
    public final int capacity;

    ConverterTier(int voltageTier, int rate, int capacity) {
        this.voltageTier = voltageTier;
        this.rate = rate;
        this.capacity = capacity;
    }

    /**
     * Returns the constant name in lower case, so MV gives mv; RfConverters appends it to block
     * names.
     */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }
}
