// Stand-in for Minecraft's StatusEffects (not served here): the effects the mod asks about.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<Object> field_5907 = new class_6880.class_6883<>("resistance", class_2960.method_60654("resistance"));
    public static final class_6880<Object> field_5924 = new class_6880.class_6883<>("regeneration", class_2960.method_60654("regeneration"));

    private class_1294() {
    }
}
