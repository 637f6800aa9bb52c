package tellarix;

import tellarix.settings.TechniqueConfig;

/**
 * The server-wide bot settings. Changed through {@link tellarix.settings.SettingsCli} and saved by
 * {@link tellarix.settings.GameplaySettingsScope#persist}.
 */
public final class BotSettings {
    /** Bots are saved on stop and come back on the next start. */
    public static boolean botDontLeave = false;
    /** Whether explosions break blocks (teams may override it). */
    public static boolean doBlockExplosion = true;
    /** Whether bot thinking is throttled when ticks run long. */
    public static boolean lagMinimizer = true;
    public static boolean useBows = true;
    /** Melee reach the bots fight at, in blocks. */
    public static double attackRange = 3.0;
    /** Chance in percent that a combo starts once its preconditions hold. */
    public static int comboChance = 100;
    /** Health at or below which a bot backs off to heal. */
    public static double retreatHp = 8.0;
    public static boolean retreat = true;
    /** Retreat only when ordered to; no healing gap is bought on the way. */
    public static boolean retreatOrdered = false;
    public static HealingMode healingMode = HealingMode.ADVANCED;
    /** Riptide works anywhere, not only in water or rain. */
    public static boolean riptideAnywhere = false;
    public static final TechniqueConfig techniques = new TechniqueConfig();

    public enum HealingMode { BASIC, ADVANCED }

    private BotSettings() {
    }
}
