// Stand-in for Minecraft's TntEntity (not served here): primed TNT that stays where it is and goes off with power 4
// after an 80-tick fuse; it remembers who lit it.
package net.minecraft;

import java.util.UUID;

public class class_1541 extends class_1297 {
    private final class_1309 owner;
    private int fuse = 80;

    public class_1541(class_1937 world, double x, double y, double z, class_1309 owner) {
        super(world, UUID.randomUUID());
        method_5814(x, y, z);
        this.owner = owner;
    }

    /** Who lit it, or null. */
    public class_1309 method_6970() {
        return owner;
    }

    @Override
    public void method_5670() {
        if (--fuse <= 0) {
            method_31472();
            ((class_3218) world).createExplosion(this, new class_1282("explosion", owner), method_23317(), method_23318(), method_23321(), 4);
        }
    }
}
