// Stand-in for Minecraft's ItemStackParticleEffect (not served here): particles that look like an item.
package net.minecraft;

public record class_2392(class_2396<class_2392> type, class_1799 stack) implements class_2394 {
    @Override
    public String toString() {
        return type.id() + " " + stack.method_7909();
    }
}
