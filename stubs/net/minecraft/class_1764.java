// Stand-in for Minecraft's CrossbowItem (not served here): a crossbow is charged while it holds loaded projectiles.
package net.minecraft;

public final class class_1764 {
    private class_1764() {
    }

    public static boolean method_7781(class_1799 stack) {
        class_9278 loaded = stack.method_58694(class_9334.field_49649);
        return loaded != null && !loaded.method_57442();
    }
}
