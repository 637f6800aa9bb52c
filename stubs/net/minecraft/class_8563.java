// Stand-in for Minecraft's ChunkLevels (not served here): full status is level 33.
package net.minecraft;

public final class class_8563 {
    private class_8563() {
    }

    public static int method_51829(class_2806 status) {
        return 33 + status.distance;
    }
}
