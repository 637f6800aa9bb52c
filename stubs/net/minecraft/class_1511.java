// Stand-in for Minecraft's EndCrystalEntity (not served here): a crystal that is gone and explodes with power 6,
// caused by its attacker, when it is hit.
package net.minecraft;

import java.util.UUID;

public class class_1511 extends class_1297 {
    public class_1511(class_1937 world, double x, double y, double z) {
        super(world, UUID.randomUUID());
        method_5814(x, y, z);
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (method_31481()) return false;
        method_31472();
        world.createExplosion(this, new class_1282("explosion", source.method_5529()), method_23317(), method_23318(), method_23321(), 6);
        return true;
    }
}
