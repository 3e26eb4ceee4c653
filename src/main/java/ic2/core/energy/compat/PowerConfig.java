/*
 * Defines three options in a ModConfigSpec built once in the static initializer: Forge Energy
 * exposure, per-tick limits in place of cable melting, and the display unit. While the spec is not
 * loaded, rfEnabled and limitsOnly return true and unit returns RF. present rewrites EU labels in
 * text for display.
 */
package ic2.core.energy.compat;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class PowerConfig
{

private PowerConfig() {}

public enum Units
{
RF,
EU
}

public static final ModConfigSpec SPEC;

public static final ModConfigSpec.BooleanValue RF_ENABLED;

public static final ModConfigSpec.BooleanValue LIMITS_ONLY;

public static final ModConfigSpec.EnumValue<Units> DISPLAY_UNITS;

static
{
	ModConfigSpec.Builder b =
	new ModConfigSpec.Builder();

	RF_ENABLED =
	b.comment(
	"Expose Forge Energy on IC2 machines, cables and "
	+ "electric items. EU remains available at the same "
	+ "time. 1 RF = 1 EU."
)
	.define("enableForgeEnergy", true);

	LIMITS_ONLY =
	b.comment(
	"Use shared per-tick cable and machine limits instead "
	+ "of cable melting and overvoltage explosions. "
	+ "Uninsulated live cables still hurt. Reactor "
	+ "overheating is unaffected."
)
	.define("transferLimitsOnly", true);

	DISPLAY_UNITS =
	b.comment(
	"Preferred energy labels; does not convert or erase "
	+ "saved energy."
)
	.defineEnum("displayUnits", Units.RF);

	SPEC = b.build();
}

public static boolean rfEnabled()
{
	return !SPEC.isLoaded() || RF_ENABLED.get();
}

public static boolean limitsOnly()
{
	return !SPEC.isLoaded() || LIMITS_ONLY.get();
}

/**
 * True when Forge Energy is enabled or the limits mode is on.
 */
public static boolean budgeted()
{
	return rfEnabled() || limitsOnly();
}

public static String unit()
{
	return SPEC.isLoaded()
		? DISPLAY_UNITS.get().name()
		: "RF";
}

public static Component present(
Component text
)
{
	// Returns the same component when nothing changed; otherwise it returns a literal with the
	// root style only, so any children are flattened into one string.
	String shown = present(text.getString());

	return shown.equals(text.getString())
		? text
		: Component.literal(shown)
		.withStyle(text.getStyle());
}

// Replaces standalone "EU" labels with "RF" unless EU is the chosen display unit.
public static String present(String text)
{
	// The lookarounds require no letter on either side, so "512 EU/t" becomes "512 RF/t" while
	// "EUR" stays unchanged; null is returned as null.
	return text == null || unit().equals("EU")
		? text
		: text.replaceAll(
		"(?<![A-Za-z])EU(?![A-Za-z])",
		"RF"
);
}

}
