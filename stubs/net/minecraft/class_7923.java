// Stand-in for Minecraft's Registries (not served here): the static registries the mod reads.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60654("air"));

    static {
        Object items = class_1802.field_8162;
    }

    private class_7923() {
    }
}
