// Stand-in for Minecraft's ParticleType (not served here): a kind of particle, known by its id.
package net.minecraft;

public record class_2396<T extends class_2394>(String id) {
}
