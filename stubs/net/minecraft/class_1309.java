// Stand-in for Minecraft's LivingEntity (not served here): health, and movement under gravity.
package net.minecraft;

import java.util.UUID;

public abstract class class_1309 extends class_1297 {
    private float health = 20.0f;

    protected class_1309(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    public float method_6032() { return health; }
    public float method_6063() { return 20.0f; }

    public void method_6033(float health) {
        this.health = Math.max(0.0f, Math.min(health, method_6063()));
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0f;
    }
}
