// Stand-in for Minecraft's ChunkStatus (not served here): only full.
package net.minecraft;

public final class class_2806 {
    public static final class_2806 field_12803 = new class_2806(0);
    final int distance;

    private class_2806(int distance) {
        this.distance = distance;
    }
}
