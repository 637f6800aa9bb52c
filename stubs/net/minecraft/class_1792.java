// Stand-in for Minecraft's Item (not served here): a registered kind of item with its item tags, melee
// damage and attack speed, and the data components its stacks have by default.
package net.minecraft;

import java.util.Map;
import java.util.Set;

public class class_1792 {
    final Set<class_6862<class_1792>> tags;
    final double attackDamage, attackSpeed;
    final Map<class_9331<?>, Object> components;

    public class_1792(Set<class_6862<class_1792>> tags, double attackDamage, double attackSpeed, Map<class_9331<?>, Object> components) {
        this.tags = tags;
        this.attackDamage = attackDamage;
        this.attackSpeed = attackSpeed;
        this.components = components;
    }

    @Override
    public String toString() {
        return class_7923.field_41178.method_10221(this).toString();
    }
}
