// Stand-in for Minecraft's EnderChestInventory (not served here): 27 slots per player.
package net.minecraft;

public class class_1730 extends class_1277 {
    public class_1730() {
        super(27);
    }
}
