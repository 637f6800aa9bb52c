/*
 * Starts the server with a single /tellarix line and checks four things: the mixin config loads,
 * the mod reports its initialisation, the command answers with name and version, and the server
 * stops.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path dir;

    @Test
    void modStartsFromItsEntrypointAndAnswersItsCommand() {
        String out = Console.run(dir, "/tellarix");
        assertTrue(out.contains("Mixin config tellarix.mixins.json loaded by Mixin"), out);
        assertTrue(out.contains("[TellaRix] initialised: version 1.0.0 on Fabric"), out);
        assertTrue(out.contains("> /tellarix\nTellaRix 1.0.0 on Fabric"), out);
        assertTrue(out.contains("[Host] Server stopped"), out);
    }
}
