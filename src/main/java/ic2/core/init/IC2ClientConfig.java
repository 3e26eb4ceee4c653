/*
 * Builds the client config spec once, in a static block. A single builder is shared: the energyHud
 * section is defined before misc, and SPEC is built last, after every value exists. Each section
 * pushes its own name and pops it again, so its keys sit under that section.
 */
package ic2.core.init;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class IC2ClientConfig {
    public static final ModConfigSpec SPEC;
    public static final EnergyHud energyHud;
    public static final Misc misc;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        energyHud = new EnergyHud(builder);
        misc = new Misc(builder);
        SPEC = builder.build();
    }

    public static final class EnergyHud {
        public final ModConfigSpec.BooleanValue enabled;
        public final ModConfigSpec.BooleanValue includeInventory;
        public final ModConfigSpec.DoubleValue scale;
        public final ModConfigSpec.IntValue maxRows;
        public final ModConfigSpec.DoubleValue opacity;
        public final ModConfigSpec.IntValue corner;
        public final ModConfigSpec.IntValue offsetX;
        public final ModConfigSpec.IntValue offsetY;

        private EnergyHud(ModConfigSpec.Builder builder) {
            builder.push("energyHud");
            enabled = builder.comment("Show the carried-energy HUD.").define("enabled", true);
            includeInventory = builder.comment("Also list powered items in the hotbar and inventory, not only held and worn ones.")
                    .define("includeInventory", true);
            // The spec enforces the range, so a scale outside 0.4 to 1.5 is not accepted as a
            // valid value.
            scale = builder.comment("Size of the HUD panel.").defineInRange("scale", 1.0, 0.4, 1.5);
            maxRows = builder.comment("Most item rows shown before the rest are summed up.").defineInRange("maxRows", 6, 1, 12);
            opacity = builder.comment("Opacity of the panel background.").defineInRange("opacity", 0.8, 0.2, 1.0);
            // Corners are numbered 1 to 4, not from 0.
            corner = builder.comment("Screen corner: 1 top left, 2 top right, 3 bottom left, 4 bottom right.").defineInRange("corner", 1, 1, 4);
            // Offsets run from 0 to 2000 and can never be negative, so the panel only moves inward
            // from its corner.
            offsetX = builder.comment("Horizontal distance from the corner, in GUI pixels.").defineInRange("offsetX", 4, 0, 2000);
            offsetY = builder.comment("Vertical distance from the corner, in GUI pixels.").defineInRange("offsetY", 4, 0, 2000);
            // Must match the push, or misc would be nested inside energyHud.
            builder.pop();
        }
    }

    public static final class Misc {
        public final ModConfigSpec.BooleanValue graviHud;

        private Misc(ModConfigSpec.Builder builder) {
            builder.push("misc");
            graviHud = builder.comment("Show whether a worn Gravi Suite engine is on in the HUD.").define("graviHud", true);
            builder.pop();
        }
    }

    private IC2ClientConfig() {
    }
}
