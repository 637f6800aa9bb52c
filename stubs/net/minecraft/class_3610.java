// Stand-in for Minecraft's FluidState (not served here): only whether there is no fluid.
package net.minecraft;

public record class_3610(boolean method_15769) {
}
