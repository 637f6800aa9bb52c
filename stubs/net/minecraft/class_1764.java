// Stand-in for Minecraft's CrossbowItem (not served here): the stand-in has no way to load a crossbow, so none
// is ever charged.
package net.minecraft;

public final class class_1764 {
    private class_1764() {
    }

    public static boolean method_7781(class_1799 stack) {
        return false;
    }
}
