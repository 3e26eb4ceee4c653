// Stand-in for IC2's Log (IndustrialCraft 2), which can't be had here: formats and hands messages to slf4j under their category.
package ic2.core.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log {
    private final Logger logger = LoggerFactory.getLogger("IC2");

    public void warn(LogCategory category, String format, Object... args) {
        logger.warn("[{}] {}", category, String.format(format, args));
    }
}
