// Stand-in for Minecraft's ServerChunkManager (not served here).
package net.minecraft;

public class class_3215 {
    public final class_3898 field_17254;

    class_3215(class_3218 world) {
        field_17254 = new class_3898(world);
    }

    /** Re-checks a player's chunk section and who sees whom. */
    public void method_14096(class_3222 player) {
        field_17254.method_18713(player);
    }

    public void method_18754(class_1297 entity, class_2596<?> packet) {
        class_3898.class_3208 tracker = field_17254.field_18242.get(entity.method_5628());
        if (tracker != null) tracker.send(packet);
    }

    /** The chunk if it is loaded at full status, else null. */
    public class_2818 method_21730(int cx, int cz) {
        class_3193 holder = field_17254.method_17216(class_4076.chunkKey(cx, cz));
        return holder == null ? null : (class_2818) holder.method_60463(class_2806.field_12803);
    }
}
