// Stand-in for Minecraft's World (not served here): a dimension with its registry key.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>(class_2960.method_60654("overworld"));
    public static final class_5321<class_1937> field_25180 = new class_5321<>(class_2960.method_60654("the_nether"));
    public static final class_5321<class_1937> field_25181 = new class_5321<>(class_2960.method_60654("the_end"));
    private final class_5321<class_1937> key;
    protected final MinecraftServer server;

    protected class_1937(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public MinecraftServer method_8503() {
        return server;
    }
}
