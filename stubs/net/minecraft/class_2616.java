// Stand-in for Minecraft's EntityAnimationS2CPacket (not served here): an arm swing.
package net.minecraft;

public record class_2616(class_1297 entity, class_1268 hand) implements class_2596<Object> {
    @Override
    public String toString() {
        return "swing " + entity.method_5820() + " " + hand.name();
    }
}
