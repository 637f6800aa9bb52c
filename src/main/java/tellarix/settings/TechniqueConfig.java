package tellarix.settings;

/** Which combat techniques the bots use. */
public final class TechniqueConfig {
    /** Wind charge launch into a mace smash. */
    public boolean windchargeMace = true;
    /** No wind-charge combo while the wind charge is cooling down. */
    public boolean wcFullCooldownDiscipline = true;
    /** Crouch before the wind charge for a higher launch. */
    public boolean wcCrouchBoost = true;
    public HitPreference wcHitPreference = HitPreference.VERTICAL;
    /** Which stun-slam sequence to use (1 or 2). */
    public int stunSlamVariant = 1;
    /** Axe stun before the mace slam. */
    public boolean stunSlam = true;
    public boolean spearDash = true;

    /** How a wind-charge combo prefers to land its hit. */
    public enum HitPreference { VERTICAL, HORIZONTAL }
}
