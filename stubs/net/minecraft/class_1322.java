// Stand-in for Minecraft's EntityAttributeModifier (not served here): an id and an amount.
package net.minecraft;

public record class_1322(class_2960 comp_2447, double comp_2449) {
}
