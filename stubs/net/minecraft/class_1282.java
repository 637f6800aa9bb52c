// Stand-in for Minecraft's DamageSource (not served here): a damage type and who caused it.
package net.minecraft;

public record class_1282(String type, class_1297 method_5529) {
}
