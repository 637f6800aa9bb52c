/*
 * Builds a text track in one StringBuilder: a header, then one line per sample call with the tick
 * and both sides' state, plus an h line per hit. hit updates per-side counters that stats turns
 * into JSON. sample advances the tick, while hit takes its tick from the caller.
 */
package tellarix.tierlab;

/**
 * TierLab's measurement track: per-tick samples of both sides plus hit events, with
 * per-side hit statistics.
 */
final class TierLabRecorder {
    /**
     * Starts with room for 65536 characters.
     */
    private final StringBuilder sb = new StringBuilder(1 << 16);
    private int tick = 0;
    // scored per side: 0 = player, 1 = bot
    private final int[] hits = new int[2], crits = new int[2], blocked = new int[2];
    private final float[] damage = new float[2];
    private final int[] chain = new int[2], longest = new int[2], combos = new int[2];
    /**
     * Starting at -100 keeps a first hit at any tick at or above zero outside the 20-tick window,
     * so its chain starts at 1.
     */
    private final int[] lastHit = {-100, -100};
    private float playerHpEnd, botHpEnd;

    TierLabRecorder() {
        sb.append("v1 t|px,py,pz,pyaw,ppitch,php,pground,psprint,psneak,pblock,pcharge|"
                + "bx,by,bz,byaw,bpitch,bhp,bground,bsprint,bsneak,bblock,bcharge\n");
    }

    /** Per-tick sample — positions + combat state for both. */
    void sample(net.minecraft.class_3222 player, net.minecraft.class_3222 bot) {
        tick++;
        sb.append(tick).append('|');
        one(player); sb.append('|');
        // With no bot the line ends right after the separator, and botHpEnd keeps its previous
        // value, 0 if never set.
        if (bot != null) one(bot);
        sb.append('\n');
        playerHpEnd = player.method_6032() + player.method_6067();
        if (bot != null) botHpEnd = bot.method_6032() + bot.method_6067();
    }

    private void one(net.minecraft.class_3222 p) {
        // Locale.ROOT keeps '.' as the decimal mark, so the commas stay field separators.
        sb.append(String.format(java.util.Locale.ROOT,
                "%.2f,%.2f,%.2f,%.0f,%.0f,%.1f,%d,%d,%d,%d,%.2f",
                p.method_23317(), p.method_23318(), p.method_23321(),
                p.method_36454(), p.method_36455(), p.method_6032() + p.method_6067(),
                p.method_24828() ? 1 : 0, p.method_5624() ? 1 : 0,
                p.method_5715() ? 1 : 0, p.method_6039() ? 1 : 0,
                p.method_7261(0f)));
    }

    /** Records a hit by the player or the bot. */
    void hit(int atTick, boolean byPlayer, float dmg, boolean crit, boolean wasBlocked) {
        int i = byPlayer ? 0 : 1, o = 1 - i;
        hits[i]++; damage[i] += dmg;
        if (crit) crits[i]++;
        if (wasBlocked) blocked[i]++;
        // chain: consecutive uninterrupted hits within 20t on the same side
        chain[i] = (atTick - lastHit[i] <= 20) ? chain[i] + 1 : 1;
        if (chain[i] == 3) combos[i]++;
        longest[i] = Math.max(longest[i], chain[i]);
        // A hit by the other side resets this chain.
        chain[o] = 0;
        lastHit[i] = atTick;
        sb.append(String.format(java.util.Locale.ROOT, "h,%d,%s,%.2f,%d,%d\n",
                atTick, byPlayer ? "p" : "b", dmg, crit ? 1 : 0, wasBlocked ? 1 : 0));
    }

    String track() { return sb.toString(); }

    com.google.gson.JsonObject stats(String winner) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("winner", winner);
        o.addProperty("ticks", tick);
        String[] who = {"player", "bot"};
        for (int i = 0; i < 2; i++) {
            com.google.gson.JsonObject w = new com.google.gson.JsonObject();
            w.addProperty("hits", hits[i]);
            w.addProperty("crits", crits[i]);
            // One decimal place: 12.345 becomes 123.45, rounds to 123, then 12.3.
            w.addProperty("damage", Math.round(damage[i] * 10) / 10.0);
            w.addProperty("blocked", blocked[i]);
            w.addProperty("combos", combos[i]);
            w.addProperty("longest_combo", longest[i]);
            o.add(who[i], w);
        }
        o.addProperty("player_hp_end", Math.round(playerHpEnd * 10) / 10.0);
        o.addProperty("bot_hp_end", Math.round(botHpEnd * 10) / 10.0);
        return o;
    }
}
