// Stand-in for Minecraft's ItemCooldownManager (not served here): per-item cooldowns in player ticks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Cooldowns here are keyed by the item alone, while the game keys them by cooldown group.
 */
public class class_1796 {
    private final Map<class_1792, Integer> endTick = new HashMap<>();
    private int tick;

    public boolean method_7904(class_1799 stack) {
        return endTick.getOrDefault(stack.method_7909(), 0) > tick;
    }

    public void method_62835(class_1799 stack, int duration) {
        endTick.put(stack.method_7909(), tick + duration);
    }

    /** One player tick. */
    public void method_7903() {
        tick++;
        endTick.values().removeIf(end -> end <= tick);
    }

    @Override
    public String toString() {
        return endTick.entrySet().stream().map(e -> e.getKey() + "=" + (e.getValue() - tick)).toList().toString();
    }
}
