package tellarix.util;

import com.mojang.datafixers.util.Pair;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2744;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Shows a bot holding something other than what's in its hand, by sending equipment packets to the
 * players tracking it. The shown item is re-sent every tick until the time runs out or the real
 * main-hand stack changes; then the real stack is sent back.
 */
public final class HeldShow {

    private static final class Shown {
        /** The item shown in the bot's main hand. */
        class_1799 shown;
        /** The stack actually in the main hand when the show started. */
        class_1799 real;
        /**
         * Server tick at which the show ends.
         */
        long until;
    }

    private static final Map<class_3222, Shown> ACTIVE = new WeakHashMap<>();

    private HeldShow() {}

    /**
     * Shows a copy of {@code item} in {@code bot}'s main hand for {@code ticks} ticks. Empty items
     * are ignored.
     */
    public static void show(class_3222 bot, class_1799 item, int ticks) {
        if (item.method_7960() || !(bot.method_51469() instanceof class_3218 level)) {
            return;
        }
        // A new show on the same bot replaces the item, re-reads the real stack and restarts the
        // timer.
        Shown s = ACTIVE.computeIfAbsent(bot, k -> new Shown());
        s.shown = item.method_7972();
        // The real stack is compared by identity, so any other stack in the hand ends the show,
        // even an equal one.
        s.real = bot.method_6047();
        // At tick 1000 with 20 ticks, the item is re-sent through tick 1019 and the real stack
        // goes back at 1020.
        s.until = level.method_8503().method_3780() + ticks;
        send(bot, s.shown);
    }

    /** Re-sends active shows and restores the real stack when one ends. Call from the server tick. */
    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) {
            return;
        }
        long now = server.method_3780();
        Iterator<Map.Entry<class_3222, Shown>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            class_3222 bot = e.getKey();
            Shown s = e.getValue();
            // A removed or dead bot is dropped without its real stack being sent back.
            if (bot.method_31481() || !bot.method_5805()) {
                it.remove();
                continue;
            }
            // Still running and the hand unchanged: keep showing the item.
            if (now < s.until && bot.method_6047() == s.real) {
                send(bot, s.shown);
                continue;
            }
            // Time is up or the hand changed: send what is in the hand now.
            send(bot, bot.method_6047());
            it.remove();
        }
    }

    private static void send(class_3222 bot, class_1799 stack) {
        if (!(bot.method_51469() instanceof class_3218 level)) {
            return;
        }
        level.method_14178().method_18754(bot, new class_2744(bot.method_5628(),
                List.of(Pair.of(class_1304.field_6173, stack.method_7972()))));
    }
}
