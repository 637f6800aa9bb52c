// Stand-in for Minecraft's PiercingWeaponComponent (not served here): a spear's stab. Here only its lunge is
// done: the stabbing entity is pushed 0.8 blocks a tick per Lunge level along its horizontal look.
package net.minecraft;

public final class class_12125 {
    private static final double LUNGE_PER_LEVEL = 0.8;

    public void method_75242(class_1309 user, class_1304 slot) {
        class_9304 enchantments = user.method_6118(slot).method_58694(class_9334.field_49633);
        if (enchantments == null) return;
        for (class_6880<class_1887> e : enchantments.method_57534()) {
            if (!e.method_40226(class_2960.method_60654("lunge"))) continue;
            double yaw = Math.toRadians(user.method_36454()), push = LUNGE_PER_LEVEL * enchantments.method_57536(e);
            user.method_18799(user.method_18798().method_1031(-Math.sin(yaw) * push, 0, Math.cos(yaw) * push));
        }
    }
}
