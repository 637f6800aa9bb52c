// Stand-in for Minecraft's VoxelShape (not served here): a collision shape, here a single box (an entity's, or a
// solid block's full cube) or nothing.
package net.minecraft;

public final class class_265 {
    private final class_238 box;

    class_265(class_238 box) {
        this.box = box;
    }

    public class_238 method_1107() {
        return box;
    }

    public boolean method_1110() {
        return box == null;
    }
}
