// Stand-in for Minecraft's ItemTags (not served here): the item tags the mod reads.
package net.minecraft;

public final class class_3489 {
    public static final class_6862<class_1792> field_42611 = new class_6862<>(class_2960.method_60654("swords"));
    public static final class_6862<class_1792> field_42612 = new class_6862<>(class_2960.method_60654("axes"));
    public static final class_6862<class_1792> field_18317 = new class_6862<>(class_2960.method_60654("arrows"));

    private class_3489() {
    }
}
