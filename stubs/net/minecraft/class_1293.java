// Stand-in for Minecraft's StatusEffectInstance (not served here): an effect with its ticks left and amplifier.
package net.minecraft;

public record class_1293(class_6880<?> method_5579, int method_5584, int method_5578) {
}
