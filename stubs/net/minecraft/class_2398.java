// Stand-in for Minecraft's ParticleTypes (not served here): the particle kinds the mod shows.
package net.minecraft;

public final class class_2398 {
    public static final class_2396<class_2392> field_11218 = new class_2396<>("item");

    private class_2398() {
    }
}
