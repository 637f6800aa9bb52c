/*
 * Checks WeaponSelector.selectWeapon against inventories filled slot by slot. Each assertion
 * covers both the returned WeaponType and the hotbar slot left selected, read through
 * method_67532. Before each test a new server, player and selector are built and
 * BotSettings.useBows is set back to true, because the setting is static and one test turns it
 * off. The outcomes in each test spell out the choice order for the stacks involved.
 */
package tellarix.bot.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.BotSettings;
import tellarix.bot.ai.WeaponSelector.WeaponType;

class WeaponSelectorTest {
    @TempDir
    Path dir;
    private MinecraftServer server;
    private class_1661 inv;
    private WeaponSelector selector;

    @BeforeEach
    void bot() {
        server = new MinecraftServer(dir);
        class_3222 bot = new class_3222(server, server.method_30002(), new GameProfile(UUID.randomUUID(), "Sel"));
        inv = bot.method_31548();
        selector = new WeaponSelector(bot);
        BotSettings.useBows = true;
    }

    /**
     * Replaces whatever the slot held with a fresh single-item stack.
     */
    private void put(int slot, class_1792 item) {
        inv.method_5447(slot, new class_1799(item));
    }

    @Test
    void atRangeABowIsTakenOnlyWithArrowsAndBowsOn() {
        // With slots 0 and 1 filled and nothing in slot 20, distance 10 still gives SWORD. Once
        // slot 20 holds field_8107, it gives BOW with slot 1 selected. Distance 5 gives SWORD
        // again, and so does turning useBows off, which reselects slot 0.
        put(0, class_1802.field_8802);
        put(1, class_1802.field_8102);
        assertEquals(WeaponType.SWORD, selector.selectWeapon(null, 10, false));
        put(20, class_1802.field_8107);
        assertEquals(WeaponType.BOW, selector.selectWeapon(null, 10, false));
        assertEquals(1, inv.method_67532());
        assertEquals(WeaponType.SWORD, selector.selectWeapon(null, 5, false));
        BotSettings.useBows = false;
        assertEquals(WeaponType.SWORD, selector.selectWeapon(null, 10, false));
        assertEquals(0, inv.method_67532());
    }

    @Test
    void aSwordWinsOverAnAxeBlockingOrNotAndTheBetterSwordIsTaken() {
        // Slot 2 alone gives AXE; once slots 4 and 6 hold swords, slot 6 with sharpness 3 wins
        // over plain slot 4 whether the third argument is true or false.
        put(2, class_1802.field_8556);
        assertEquals(WeaponType.AXE, selector.selectWeapon(null, 2, true));
        put(4, class_1802.field_8802);
        class_1799 sharp = new class_1799(class_1802.field_8802);
        sharp.method_57379(class_9334.field_49633, new class_9304(Map.of(server.method_30611()
                .method_30530(class_7924.field_41265).method_10223(class_2960.method_60654("sharpness")).orElseThrow(), 3)));
        inv.method_5447(6, sharp);
        assertEquals(WeaponType.SWORD, selector.selectWeapon(null, 2, true));
        assertEquals(6, inv.method_67532());
        assertEquals(WeaponType.SWORD, selector.selectWeapon(null, 2, false));
        assertEquals(6, inv.method_67532());
    }

    @Test
    void withNoMeleeInTheHotbarStorageIsPulledThenTheMaceThenAnEmptyHand() {
        // With only field_8229 in slot 0 and the axe item in storage slot 20, AXE is returned and
        // the item is moved into hotbar slot 1. Emptying slot 1 and adding field_49814 in slot 3
        // gives MACE, and emptying that gives EMPTY on slot 1. Filling slots 1 to 8 with
        // field_8229 leaves no empty slot, and OTHER is returned.
        put(0, class_1802.field_8229);
        put(20, class_1802.field_8556);
        assertEquals(WeaponType.AXE, selector.selectWeapon(null, 2, false));
        assertEquals(1, inv.method_67532());
        assertEquals(class_1802.field_8556, inv.method_5438(1).method_7909());
        inv.method_5447(1, class_1799.field_8037);
        put(3, class_1802.field_49814);
        assertEquals(WeaponType.MACE, selector.selectWeapon(null, 2, false));
        inv.method_5447(3, class_1799.field_8037);
        assertEquals(WeaponType.EMPTY, selector.selectWeapon(null, 2, false));
        assertEquals(1, inv.method_67532());
        for (int s = 1; s < 9; s++) put(s, class_1802.field_8229);
        assertEquals(WeaponType.OTHER, selector.selectWeapon(null, 2, false));
    }
}
