// Stand-in for Minecraft's ParticleS2CPacket (not served here): particles for a client to show.
package net.minecraft;

public record class_2675(class_2394 particle, boolean force, boolean important, double x, double y, double z,
        float dx, float dy, float dz, float speed, int count) implements class_2596<Object> {
    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "particles %s x%d at (%.2f, %.2f, %.2f)", particle, count, x, y, z);
    }
}
