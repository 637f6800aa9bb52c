package tellarix;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1309;

import tellarix.settings.TechniqueConfig;

/** The settings one bot fights with; every accessor reads the current value. */
public final class EffectiveSettings {
    private final String botName;

    public EffectiveSettings(String botName) {
        this.botName = botName;
    }

    public static EffectiveSettings of(String botName) {
        return new EffectiveSettings(botName);
    }

    public boolean useBows() {
        return BotSettings.useBows;
    }

    public double attackRange() {
        return BotSettings.attackRange;
    }

    public TechniqueConfig techniques() {
        return BotSettings.techniques;
    }

    /** The chance roll a combo takes before it starts. */
    public boolean roll() {
        return ThreadLocalRandom.current().nextInt(100) < BotSettings.comboChance;
    }

    /** The retreat threshold, no higher than the bot's max health. */
    public float retreatHp(class_1309 bot) {
        return (float) Math.min(BotSettings.retreatHp, bot.method_6063());
    }

    public boolean retreat() {
        return BotSettings.retreat;
    }

    public boolean retreatOrdered() {
        return BotSettings.retreatOrdered;
    }

    public BotSettings.HealingMode healingMode() {
        return BotSettings.healingMode;
    }

    public boolean riptideAnywhere() {
        return BotSettings.riptideAnywhere;
    }
}
