// Stand-in for Minecraft's ChargedProjectilesComponent (not served here): the projectiles loaded in a crossbow.
package net.minecraft;

import java.util.List;

public record class_9278(List<class_1799> method_57437) {
    public boolean method_57442() {
        return method_57437.isEmpty();
    }

    @Override
    public String toString() {
        return method_57437.toString();
    }
}
