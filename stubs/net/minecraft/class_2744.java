// Stand-in for Minecraft's EntityEquipmentUpdateS2CPacket (not served here).
package net.minecraft;

import java.util.List;

import com.mojang.datafixers.util.Pair;

public record class_2744(int id, List<Pair<class_1304, class_1799>> slots) implements class_2596<Object> {
    @Override
    public String toString() {
        // Minecraft's packet keeps Object's toString; this stub lists the slots.
        StringBuilder s = new StringBuilder("equipment of " + class_1297.nameOf(id) + ":");
        for (Pair<class_1304, class_1799> p : slots) s.append(' ').append(p.getFirst()).append('=').append(p.getSecond());
        return s.toString();
    }
}
