/*
 * Default capacity and per-tick transfer for untiered converters, plus the server config spec with
 * an FE-per-EU ratio limited to 0.125 to 1024 and defaulting to 1.
 */
package ic2.core.block.energybridge;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class RfConverterConfig {
    public static final int CAPACITY = 64_000;
    public static final int TRANSFER_LIMIT = 512;
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue FE_PER_EU;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        FE_PER_EU = builder.comment("RF/Forge Energy per EU in both directions. Fixed machine rates are measured in EU/t.")
                .defineInRange("fePerEu", 1.0, 0.125D, 1024.0);
        SPEC = builder.build();
    }

    private RfConverterConfig() {
    }
}
