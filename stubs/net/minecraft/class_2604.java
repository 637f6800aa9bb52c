// Stand-in for Minecraft's EntitySpawnS2CPacket (not served here): a client starts seeing an entity.
package net.minecraft;

public record class_2604(class_1297 entity) implements class_2596<Object> {
    @Override
    public String toString() {
        return "spawn entity " + entity.method_5820() + " at " + entity.method_73189();
    }
}
