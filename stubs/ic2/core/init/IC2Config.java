// Stand-in for IC2's IC2Config (IndustrialCraft 2), which can't be had here: the one setting of IC2's own config this slice reads.
package ic2.core.init;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class IC2Config {
    public static final ModConfigSpec SPEC;
    public static final Misc misc;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        misc = new Misc(builder);
        SPEC = builder.build();
    }

    public static final class Misc {
        public final ModConfigSpec.BooleanValue roundEnetLoss;

        Misc(ModConfigSpec.Builder builder) {
            roundEnetLoss = builder.comment("Round cable losses down to whole EU.").define("misc.roundEnetLoss", true);
        }
    }

    private IC2Config() {
    }
}
