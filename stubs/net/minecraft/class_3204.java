// Stand-in for Minecraft's ChunkLevelManager (not served here): each player keeps the chunks within
// two of its section loaded at full status.
package net.minecraft;

public class class_3204 {
    private static final int RADIUS = 2;
    private final class_3898 map;
    private final it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap tickets = new it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap();

    class_3204(class_3898 map) {
        this.map = map;
    }

    public void method_14048(class_4076 section, class_3222 player) {
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) {
                long key = class_4076.chunkKey(section.comp_1() + x, section.comp_3() + z);
                // A chunk is loaded here at once, unlike Minecraft, where a player ticket only
                // schedules loading and the reach follows the view distance.
                if (tickets.addTo(key, 1) == 0) map.holders.put(key, new class_3193(new class_2818(map.world, section.comp_1() + x, section.comp_3() + z)));
            }
        }
    }

    public void method_14051(class_4076 section, class_3222 player) {
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) {
                long key = class_4076.chunkKey(section.comp_1() + x, section.comp_3() + z);
                if (tickets.addTo(key, -1) <= 1) {
                    tickets.remove(key);
                    map.holders.remove(key);
                }
            }
        }
    }
}
