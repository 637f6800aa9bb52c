// Stand-in for Minecraft's ExplosionImpl (not served here): a blast that breaks every non-air block within its power
// (in blocks) of its centre when it may break blocks, and says how many; it harms no entity.
package net.minecraft;

public class class_9892 {
    private final class_3218 field_52622;
    private final class_243 field_52623;
    private final class_1297 field_52624;
    private final float field_52625;
    private final class_1282 field_52626;

    public class_9892(class_3218 world, class_1297 entity, class_1282 damageSource, class_243 pos, float power) {
        field_52622 = world;
        field_52624 = entity;
        field_52626 = damageSource;
        field_52623 = pos;
        field_52625 = power;
    }

    /** The living entity behind the blast: the one who lit a TNT, else the entity itself when it is living. */
    public class_1309 method_8347() {
        return field_52624 instanceof class_1541 tnt ? tnt.method_6970() : field_52624 instanceof class_1309 l ? l : null;
    }

    /** Whether the blast breaks blocks: the stand-in has no game rule that keeps them. */
    private boolean method_61742() {
        return true;
    }

    /** Goes off. */
    public void method_61737() {
        int broken = 0, r = (int) Math.ceil(field_52625);
        if (method_61742()) {
            class_2338 c = new class_2338((int) Math.floor(field_52623.field_1352), (int) Math.floor(field_52623.field_1351),
                    (int) Math.floor(field_52623.field_1350));
            for (int x = c.x - r; x <= c.x + r; x++) {
                for (int y = c.y - r; y <= c.y + r; y++) {
                    for (int z = c.z - r; z <= c.z + r; z++) {
                        if (field_52623.method_1025(new class_243(x + 0.5, y + 0.5, z + 0.5)) <= field_52625 * field_52625
                                && !field_52622.blockId(x, y, z).equals("air")) {
                            field_52622.setBlock(x, y, z, "air");
                            broken++;
                        }
                    }
                }
            }
        }
        System.out.println("Explosion at " + field_52623 + " broke " + broken + " block(s)");
    }
}
