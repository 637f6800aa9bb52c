// Stand-in for Minecraft's ServerChunkLoadingManager (not served here): the entity trackers (who sees
// each entity) and the chunk holders the ticket manager keeps loaded.
package net.minecraft;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

public class class_3898 {
    /** Players see entities within this many blocks. */
    static final double TRACKING_RANGE = 160;
    final class_3218 world;
    final Int2ObjectMap<class_3208> field_18242 = new Int2ObjectOpenHashMap<>();
    final Long2ObjectMap<class_3193> holders = new Long2ObjectOpenHashMap<>();
    private final class_3204 ticketManager = new class_3204(this);

    class_3898(class_3218 world) {
        this.world = world;
    }

    public class_3204 method_17263() {
        return ticketManager;
    }

    protected class_3193 method_17216(long pos) {
        return holders.get(pos);
    }

    /** An entity enters the level: it gets a tracker, and a player a ticket around its section. */
    void method_18701(class_3222 player) {
        field_18242.put(player.method_5628(), new class_3208(player));
        player.field_13990 = class_4076.method_18680(player);
        ticketManager.method_14048(player.field_13990, player);
        method_18713(player);
    }

    void method_18716(class_3222 player) {
        class_3208 tracker = field_18242.remove(player.method_5628());
        if (tracker != null) tracker.stopAll();
        for (class_3208 t : field_18242.values()) t.listeners.remove(player);
        ticketManager.method_14051(player.field_13990, player);
    }

    /** A player moved: its ticket follows its section, and every tracker re-checks who sees whom. */
    public void method_18713(class_3222 player) {
        class_4076 now = class_4076.method_18680(player);
        if (!now.equals(player.field_13990)) {
            ticketManager.method_14051(player.field_13990, player);
            player.field_13990 = now;
            ticketManager.method_14048(now, player);
        }
        for (class_3208 t : field_18242.values()) {
            if (t.entity == player) t.method_18729(world.method_18456());
            else t.method_18736(player);
        }
    }

    /** Host side: the tracker of an entity, for {@code show}. */
    public class_3208 trackerOf(class_1297 entity) {
        return field_18242.get(entity.method_5628());
    }

    /** Who sees one entity. */
    public static class class_3208 {
        final class_1297 entity;
        final Set<class_3222> listeners = new HashSet<>();

        class_3208(class_1297 entity) {
            this.entity = entity;
        }

        public void method_18736(class_3222 player) {
            if (player == entity) return;
            boolean near = entity.method_5805() && Math.abs(player.method_23317() - entity.method_23317()) <= TRACKING_RANGE
                    && Math.abs(player.method_23321() - entity.method_23321()) <= TRACKING_RANGE;
            if (near && listeners.add(player)) player.field_13987.method_14364(new class_2604(entity));
            else if (!near && listeners.remove(player)) player.field_13987.method_14364(new class_2716(entity));
        }

        public void method_18729(List<class_3222> players) {
            for (class_3222 p : players) method_18736(p);
        }

        void send(class_2596<?> packet) {
            for (class_3222 p : listeners) p.field_13987.method_14364(packet);
        }

        void stopAll() {
            for (class_3222 p : listeners) p.field_13987.method_14364(new class_2716(entity));
            listeners.clear();
        }

        /** Host side: who sees the entity, for {@code show}. */
        public String watchers() {
            return listeners.stream().map(class_3222::method_5820).sorted().toList().toString();
        }
    }
}
