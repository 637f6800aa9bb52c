package tellarix.voice;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** What the bots say in chat at moments of a fight. */
public final class VoiceLines {
    private VoiceLines() {
    }

    /** The moments a bot speaks at, each with its line. */
    public enum Event {
        HEAL("Healing up.");

        private final String line;

        Event(String line) {
            this.line = line;
        }
    }

    /** The bot says the event's line: every player sees it in chat as {@code <name> line}. */
    public static void say(class_3222 bot, Event event) {
        bot.method_5682().method_3760().method_43514(class_2561.method_43470("<" + bot.method_5820() + "> " + event.line), false);
    }
}
