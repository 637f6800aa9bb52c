// Stand-in for Minecraft's MathHelper (not served here).
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /**
     * Exact sine here, unlike Minecraft's, which reads a precomputed lookup table.
     */
    public static float method_15374(float radians) {
        return (float) Math.sin(radians);
    }

    public static float method_15362(float radians) {
        return (float) Math.cos(radians);
    }

    public static float method_15355(float value) {
        return (float) Math.sqrt(value);
    }

    public static double method_15350(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int method_15357(double value) {
        return (int) Math.floor(value);
    }
}
