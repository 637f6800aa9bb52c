/*
 * Round-trips a one-slot kit through KitShareCodec and checks that each kind of bad share ID is
 * refused with an IllegalArgumentException naming its reason. It also checks that
 * KitManager.sanitize cleans kit names.
 */
package tellarix.kit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_5455;

import org.junit.jupiter.api.Test;

class KitShareCodecTest {
    private final class_5455 registries = new class_5455();

    @Test
    void foreignDamagedCutAndNonKitIdsAreRefusedWithTheirReason() throws Exception {
        String id = KitShareCodec.encode(registries, "k", new class_1799[] {new class_1799(class_1802.field_8229, 3)},
                class_1799.field_8037, null);
        assertEquals("k", KitShareCodec.decode(registries, id).name());
        refused("not a TellaRix kit ID", "hello");
        refused("not a TellaRix kit ID", null);
        refused("damaged or cut short (not Base64)", KitShareCodec.PREFIX + "a*b");
        // Valid Base64 whose bytes are not a deflate stream gets a message of its own, apart from
        // bad Base64.
        refused("damaged (unknown compression method)", KitShareCodec.PREFIX + "AAAAAAAA");
        refused("cut short", id.substring(0, id.length() - 4));
        // zipped makes a properly deflated payload, so both cases reach the content check: a
        // top-level array, and a kit whose only slot key is 41.
        refused("not a kit inside", KitShareCodec.PREFIX + zipped("[1,2]"));
        refused("not a kit inside", KitShareCodec.PREFIX + zipped("{\"name\":\"x\",\"slots\":{\"41\":{\"id\":\"minecraft:bread\"}}}"));
        // A kit whose only slot and offhand are both class_1799.field_8037 encodes to null instead
        // of an ID.
        assertNull(KitShareCodec.encode(registries, "k", new class_1799[] {class_1799.field_8037}, class_1799.field_8037, null));
    }

    @Test
    void namesLoseFormattingAndOddCharactersAndEmptyGivesTheDefault() {
        // The §c code goes, newline and slash turn into spaces, runs of spaces collapse and the
        // ends are trimmed.
        assertEquals("Red kit 1", KitManager.sanitize("  §cRed \n kit/1 "));
        assertEquals("kit", KitManager.sanitize("§l "));
        assertEquals(KitManager.MAX_NAME, KitManager.sanitize("x".repeat(40)).length());
    }

    private void refused(String reason, String id) {
        // The message is compared exactly, so rewording a reason in KitShareCodec breaks these
        // tests.
        assertEquals(reason, assertThrows(IllegalArgumentException.class, () -> KitShareCodec.decode(registries, id)).getMessage());
    }

    private static String zipped(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
            z.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // URL-safe Base64 without padding, the form decode reads after PREFIX.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(out.toByteArray());
    }
}
