// Stand-in for Minecraft's EntitiesDestroyS2CPacket (not served here): a client stops seeing an entity.
package net.minecraft;

public record class_2716(class_1297 entity) implements class_2596<Object> {
    @Override
    public String toString() {
        return "remove entity " + entity.method_5820();
    }
}
