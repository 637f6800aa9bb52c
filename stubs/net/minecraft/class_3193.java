// Stand-in for Minecraft's ChunkHolder (not served here): a loaded chunk at full status.
package net.minecraft;

public class class_3193 {
    private final class_2818 chunk;

    class_3193(class_2818 chunk) {
        this.chunk = chunk;
    }

    public int method_14005() {
        return class_8563.method_51829(class_2806.field_12803);
    }

    public class_2791 method_60463(class_2806 status) {
        return method_14005() <= class_8563.method_51829(status) ? chunk : null;
    }
}
