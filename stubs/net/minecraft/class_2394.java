// Stand-in for Minecraft's ParticleEffect (not served here): what kind of particle to show.
package net.minecraft;

public interface class_2394 {
}
