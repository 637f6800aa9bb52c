// Stand-in for Minecraft's StatusEffectInstance (not served here): an effect's amplifier.
package net.minecraft;

public record class_1293(int method_5578) {
}
