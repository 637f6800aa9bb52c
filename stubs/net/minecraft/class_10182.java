// Stand-in for Minecraft's PlayerPosition (not served here): where a teleport puts a player.
package net.minecraft;

public record class_10182(class_243 comp_3148, class_243 comp_3149, float comp_3150, float comp_3151) {
}
