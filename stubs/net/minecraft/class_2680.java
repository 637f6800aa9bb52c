// Stand-in for Minecraft's BlockState (not served here): the block at a position, with a full collision box
// when solid and a fluid when it is water or lava.
package net.minecraft;

public final class class_2680 {
    final String id;

    class_2680(String id) {
        this.id = id.contains(":") ? id : "minecraft:" + id;
    }

    public class_265 method_26220(class_1937 world, class_2338 pos) {
        return new class_265(world.isSolid(pos.x, pos.y, pos.z) ? new class_238(pos.x, pos.y, pos.z, pos.x + 1, pos.y + 1, pos.z + 1) : null);
    }

    public class_3610 method_26227() {
        return new class_3610(!id.endsWith("water") && !id.endsWith("lava"));
    }

    public boolean method_27852(class_2248 block) {
        return block.id().equals(id);
    }
}
