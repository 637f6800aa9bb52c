// Stand-in for Minecraft's SoundEvents (not served here): the sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    public static final class_6880<class_3414> field_14717 = sound("item.trident.riptide_3");
    public static final class_6880<class_3414> field_20614 = sound("entity.generic.eat");
    public static final class_3414 field_19149 = new class_3414(class_2960.method_60654("entity.player.burp"));

    private class_3417() {
    }

    private static class_6880<class_3414> sound(String id) {
        return new class_6880.class_6883<>(new class_3414(class_2960.method_60654(id)), class_2960.method_60654(id));
    }
}
