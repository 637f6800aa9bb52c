/*
 * Checks how SettingsCli turns text into the global gameplay settings: booleans, enum choices,
 * bounded numbers and unknown keys. Results are read back through currentValue or the static
 * BotSettings fields. Because the scope is global, every apply changes those shared fields, and
 * nothing here resets them.
 */
package tellarix.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import tellarix.BotSettings;

class SettingsCliTest {
    private final GameplaySettingsScope scope = GameplaySettingsScope.global();

    @Test
    void boolsTakeOnOffAndTrueFalseOnly() {
        // Key and value match in any case, and currentValue reports the stored boolean as on.
        SettingsCli.apply(null, scope, "RetreatOrdered", "TRUE");
        assertEquals("on", SettingsCli.currentValue(scope, "retreatordered"));
        SettingsCli.apply(null, scope, "retreatordered", "off");
        assertEquals(false, BotSettings.retreatOrdered);
        // yes is refused even though it reads as true.
        assertThrows(IllegalArgumentException.class, () -> SettingsCli.apply(null, scope, "retreatordered", "yes"));
    }

    @Test
    void choicesAreTheEnumNamesInAnyCase() {
        // Finds the healingmode entry to check its kind and that its values are the lower-cased
        // enum names in order.
        SettingsCli.Entry e = SettingsCli.entries(scope).stream().filter(x -> x.key().equals("healingmode")).findFirst().orElseThrow();
        assertEquals("CHOICE", e.kind());
        assertEquals(List.of("basic", "advanced"), e.values());
        SettingsCli.apply(null, scope, "healingmode", "Basic");
        assertEquals(BotSettings.HealingMode.BASIC, BotSettings.healingMode);
        SettingsCli.apply(null, scope, "healingmode", "advanced");
        assertThrows(IllegalArgumentException.class, () -> SettingsCli.apply(null, scope, "healingmode", "smart"));
    }

    @Test
    void numbersStayWithinTheirBoundsAndWholeNumbersRefuseFractions() {
        SettingsCli.apply(null, scope, "combochance", "0");
        SettingsCli.apply(null, scope, "combochance", "100");
        assertThrows(IllegalArgumentException.class, () -> SettingsCli.apply(null, scope, "combochance", "101"));
        // comboChance is a whole number from 0 to 100: 101 and 50.5 are both refused.
        assertThrows(IllegalArgumentException.class, () -> SettingsCli.apply(null, scope, "combochance", "50.5"));
        assertThrows(IllegalArgumentException.class, () -> SettingsCli.apply(null, scope, "attackrange", "NaN"));
        SettingsCli.apply(null, scope, "attackrange", "4.5");
        assertEquals(4.5, BotSettings.attackRange);
        SettingsCli.apply(null, scope, "attackrange", "3");
        // Only attackrange changed since comboChance was set, so comboChance still holds 100.
        assertEquals(100, BotSettings.comboChance);
    }

    @Test
    void unknownKeysAreRefusedAndHaveNoValue() {
        assertThrows(IllegalArgumentException.class, () -> SettingsCli.apply(null, scope, "spread-out", "on"));
        assertNull(SettingsCli.currentValue(scope, "spread-out"));
    }
}
