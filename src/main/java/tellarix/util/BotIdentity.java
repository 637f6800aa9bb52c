/*
 * Tells whether a player entity is one of the mod's bots by checking for a BotPlayer instance.
 */
package tellarix.util;

import net.minecraft.class_1657;

import tellarix.fakeplayer.bot.BotPlayer;

/** Tells bots from real players. */
public final class BotIdentity {
    private BotIdentity() {
    }

    public static boolean isBot(class_1657 player) {
        return player instanceof BotPlayer;
    }
}
