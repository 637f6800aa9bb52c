// Stand-in for Minecraft's EnderChestInventory (not served here): 27 slots per player.
package net.minecraft;

public class class_1730 {
    private final class_1799[] stacks = new class_1799[27];

    public class_1730() {
        java.util.Arrays.fill(stacks, class_1799.field_8037);
    }

    public int method_5439() {
        return stacks.length;
    }

    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }
}
