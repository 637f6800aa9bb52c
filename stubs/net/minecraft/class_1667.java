// Stand-in for Minecraft's ArrowEntity (not served here): an arrow shot from its shooter's eyes along its look, flying
// under gravity 0.05 and drag 0.99 a tick. A solid block on its way stops it (it is then gone); the first other
// entity whose box it crosses takes 2 damage for each block a tick of its speed, rounded up, from the shooter.
package net.minecraft;

import java.util.UUID;

public class class_1667 extends class_1297 {
    private final class_1309 owner;

    public class_1667(class_1937 world, class_1309 owner, float speed) {
        super(world, UUID.randomUUID());
        this.owner = owner;
        method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
        method_18799(owner.method_5720().method_1021(speed));
    }

    @Override
    public void method_5670() {
        class_243 v = method_18798(), at = method_73189();
        double speed = Math.sqrt(v.method_1025(class_243.field_1353));
        int steps = Math.max(1, (int) Math.ceil(speed * 10));
        for (int i = 1; i <= steps; i++) {
            at = method_73189().method_1031(v.field_1352 * i / steps, v.field_1351 * i / steps, v.field_1350 * i / steps);
            if (world.isSolid((int) Math.floor(at.field_1352), (int) Math.floor(at.field_1351), (int) Math.floor(at.field_1350))) {
                method_31472();
                return;
            }
            for (class_1297 e : world.method_8335(this, new class_238(at.field_1352, at.field_1351, at.field_1350, at.field_1352, at.field_1351, at.field_1350))) {
                if (e == owner) continue;
                e.method_64397((class_3218) world, new class_1282("arrow", owner), (float) Math.ceil(2 * speed));
                method_31472();
                return;
            }
        }
        method_5814(at.field_1352, at.field_1351, at.field_1350);
        method_18799(new class_243(v.field_1352 * 0.99, v.field_1351 * 0.99 - 0.05, v.field_1350 * 0.99));
    }
}
