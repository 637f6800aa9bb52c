package tellarix.util;

/** Angle arithmetic for bot aiming. */
public final class BotMath {
    private BotMath() {
    }

    /** {@code degrees} brought into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0f;
        if (d >= 180.0f) d -= 360.0f;
        if (d < -180.0f) d += 360.0f;
        return d;
    }
}
