package tellarix.bot.ai;

import net.minecraft.class_3222;

/** When a bot's mace hit gets the smash bonus for its fall, as the game grants it to any player. */
public final class MaceSmashGates {
    private MaceSmashGates() {
    }

    /** Not while gliding; the fall distance itself is the caller's check. */
    public static boolean botMayUseSmashFallBonus(class_3222 bot) {
        return !bot.method_6128();
    }
}
