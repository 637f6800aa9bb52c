// Stand-in for Minecraft's RaycastContext (not served here): a trace from start to end; the stand-in
// traces solid blocks whatever the shape and fluid handling.
package net.minecraft;

public record class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluids, class_1297 entity) {
    public enum class_3960 { field_17559, field_23142 }

    public enum class_242 { field_1348 }
}
