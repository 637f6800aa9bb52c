// Stand-in for Minecraft's KeyInput (not served here): a pressed key by its GLFW key code.
package net.minecraft;

public record class_11908(int comp_4795) {
}
