package tellarix.util;

import org.slf4j.Logger;

/** Detail lines of the bots' decisions: logged at info with {@code -Dtellarix.detail=true}, else at debug. */
public final class VexLog {
    private static final boolean DETAIL = Boolean.getBoolean("tellarix.detail");

    private VexLog() {
    }

    public static void detail(Logger logger, String format, Object... args) {
        if (DETAIL) logger.info(format, args);
        else logger.debug(format, args);
    }
}
