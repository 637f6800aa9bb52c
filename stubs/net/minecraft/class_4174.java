// Stand-in for Minecraft's FoodComponent (not served here): what eating an item gives the hunger bar.
package net.minecraft;

public record class_4174(int comp_2491, float comp_2492, boolean canAlwaysEat) {
}
