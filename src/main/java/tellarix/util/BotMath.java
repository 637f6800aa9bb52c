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

    /**
     * Yaw and pitch looking along ({@code dx}, {@code dy}, {@code dz}). A point (almost) straight above or below
     * gives no yaw, so {@code yaw} is kept there and the pitch is straight up or down.
     */
    public static float[] overheadSafeAngles(float yaw, double dx, double dy, double dz) {
        double horiz = Math.sqrt(dx * dx + dz * dz);
        if (horiz < 0.05) return new float[] {yaw, dy < 0 ? 90.0f : -90.0f};
        return new float[] {(float) Math.toDegrees(Math.atan2(-dx, dz)),
                (float) -Math.toDegrees(Math.atan2(dy, horiz))};
    }

    /** Angles for a dive at the offset, overhead-safe; while {@code steering} a launch, never above the horizon. */
    public static float[] diveLookAngles(float yaw, double dx, double dy, double dz, boolean steering) {
        float[] look = overheadSafeAngles(yaw, dx, dy, dz);
        if (steering) look[1] = Math.max(0.0f, look[1]);
        return look;
    }
}
