// Stand-in for Minecraft's EntityAttributes (not served here): the attributes the mod reads.
package net.minecraft;

public final class class_5134 {
    public static final class_6880<Object> field_23725 = new class_6880.class_6883<>("armor_toughness", class_2960.method_60654("armor_toughness"));

    private class_5134() {
    }
}
