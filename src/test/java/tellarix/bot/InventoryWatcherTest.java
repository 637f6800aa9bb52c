/*
 * Tests InventoryWatcher on a player built directly, without a console run. The index must follow
 * slots set before and after install, counts changed in place, removed kinds and components added
 * to a stack. With an inventory too large to index, answers still come from the slots.
 */
package tellarix.bot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2371;
import net.minecraft.class_3222;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.platform.FabricInternals;
import tellarix.platform.Internals;

class InventoryWatcherTest {
    @TempDir
    Path dir;
    private class_3222 player;
    private class_1661 inv;

    @BeforeEach
    void player() {
        // The Internals hooks are installed first, and each test gets a fresh server in its own
        // temporary directory and a fresh player.
        Internals.install(new FabricInternals());
        MinecraftServer server = new MinecraftServer(dir);
        player = new class_3222(server, server.method_30002(), new GameProfile(UUID.randomUUID(), "Inv"));
        inv = player.method_31548();
    }

    @Test
    void aSlotWrittenEmptyAndFilledInPlaceIsFound() {
        // Slot 4 is filled before install, so install must pick up what is already there.
        inv.method_5447(4, new class_1799(class_1802.field_8802));
        InventoryWatcher.install(player);
        // A stack created with count 0 is not found; raising its count to 5 on the same object,
        // without setting the slot again, makes it findable with a count of 5.
        class_1799 apples = new class_1799(class_1802.field_8463, 0);
        inv.method_5447(2, apples);
        assertEquals(-1, InventoryWatcher.find(player, class_1802.field_8463));
        apples.method_7939(5);
        assertEquals(2, InventoryWatcher.find(player, class_1802.field_8463));
        assertEquals(5, InventoryWatcher.count(player, class_1802.field_8463));
        assertEquals(4, InventoryWatcher.find(player, class_1802.field_8802));
    }

    @Test
    void removingAKindsLastSlotKeepsTheOtherKindsFindable() {
        InventoryWatcher.install(player);
        inv.method_5447(0, new class_1799(class_1802.field_8802));
        inv.method_5447(1, new class_1799(class_1802.field_8463, 2));
        inv.method_5447(2, new class_1799(class_1802.field_8634, 4));
        inv.method_5447(7, new class_1799(class_1802.field_8634, 3));
        // Clearing slot 0, the only slot of its kind, must drop that kind without losing the
        // others.
        inv.method_5447(0, class_1799.field_8037);
        assertEquals(-1, InventoryWatcher.find(player, class_1802.field_8802));
        assertEquals(2, InventoryWatcher.find(player, class_1802.field_8634));
        // count sums the kind's slots, 4 + 3 = 7, while find gives the lower slot 2, and slot 7
        // once slot 2 is cleared.
        assertEquals(7, InventoryWatcher.count(player, class_1802.field_8634));
        assertEquals(1, InventoryWatcher.find(player, class_1802.field_8463));
        inv.method_5447(2, class_1799.field_8037);
        assertEquals(7, InventoryWatcher.find(player, class_1802.field_8634));
    }

    @Test
    void holdsWithSeesAComponentAddedSinceTheLastAnswer() {
        InventoryWatcher.install(player);
        class_1799 sword = new class_1799(class_1802.field_8802);
        inv.method_5447(3, sword);
        class_1799 axe = new class_1799(class_1802.field_8556);
        inv.method_5447(5, axe);
        // Only the axe gets the component and is written back to slot 5; the answer is then
        // expected true when asked with the sword's kind and false with the axe's.
        assertFalse(InventoryWatcher.holdsWith(player, class_9334.field_49633, class_1802.field_8802));
        axe.method_57379(class_9334.field_49633, new class_9304(Map.of()));
        inv.method_5447(5, axe);
        assertTrue(InventoryWatcher.holdsWith(player, class_9334.field_49633, class_1802.field_8802));
        assertFalse(InventoryWatcher.holdsWith(player, class_9334.field_49633, class_1802.field_8556));
    }

    @Test
    void moreThanSixtyFourSlotsAreLeftUnindexedAndStillAnswered() {
        // 65 slots is one over 64, so install keeps no index, yet find still reports the stack at
        // slot 64; with 36 slots an index is made again.
        inv.field_7547 = class_2371.method_10213(65, class_1799.field_8037);
        inv.field_7547.set(64, new class_1799(class_1802.field_8463, 6));
        InventoryWatcher.install(player);
        assertNull(InventoryWatcher.of(player));
        assertEquals(64, InventoryWatcher.find(player, class_1802.field_8463));
        inv.field_7547 = class_2371.method_10213(36, class_1799.field_8037);
        InventoryWatcher.install(player);
        assertNotNull(InventoryWatcher.of(player));
    }
}
