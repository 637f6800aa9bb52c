// Stand-in for Minecraft's Blocks (not served here): the blocks the mod asks about by name.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10036 = new class_2248("minecraft:fire");
    public static final class_2248 field_10164 = new class_2248("minecraft:lava");
    public static final class_2248 field_10092 = new class_2248("minecraft:magma_block");
    public static final class_2248 field_10343 = new class_2248("minecraft:cobweb");
    public static final class_2248 field_16999 = new class_2248("minecraft:sweet_berry_bush");
    public static final class_2248 field_17350 = new class_2248("minecraft:campfire");

    private class_2246() {
    }
}
