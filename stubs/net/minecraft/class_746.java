// Stand-in for Minecraft's ClientPlayerEntity (not served here): the client's own player, its network
// handler, and its inventory and registries as the server synced them (in-process: the server's own).
package net.minecraft;

public class class_746 {
    public final class_634 field_3944;
    private final class_1661 inventory;
    private final class_5455 registries;

    public class_746(class_634 handler, class_1661 inventory, class_5455 registries) {
        this.field_3944 = handler;
        this.inventory = inventory;
        this.registries = registries;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_5455 method_56673() {
        return registries;
    }
}
