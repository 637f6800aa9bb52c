// Stand-in for Minecraft's ScreenHandlerSlotUpdateS2CPacket (not served here): a menu slot's new stack.
package net.minecraft;

public record class_2653(int syncId, int slot, class_1799 stack) implements class_2596<Object> {
    @Override
    public String toString() {
        return "menu " + syncId + " slot " + slot + ": " + stack;
    }
}
