/*
 * Checks the update notice. Before any scripted line, the mod queries the version list for this
 * loader and game version. It logs a newer listed release once and tells operators who join. The
 * run helper writes the version list and starts the console with a two-second sleep so the check
 * is done first.
 */
package tellarix.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.Console;

class UpdateNoticeTest {
    /**
     * Start of the logged query line; tests check the match count that follows.
     */
    private static final String ASKED = "[Versions] GET /v2/project/tellarix/version loaders=[\"fabric\"] game_versions=[\"1.21.11\"]: ";

    @TempDir
    Path dir;

    @Test
    void aNewerListedReleaseIsLoggedOnceAndToldOnceToAJoiningOperatorOnly() throws IOException {
        // Of four entries only the two for fabric and 1.21.11 match, so 2 of 4 are kept and 1.2.0
        // is the newest.
        String out = run(v("1.0.0+mc1.21.11", "release", "listed", "fabric", "1.21.11") + ","
                        + v("1.2.0+mc1.21.11", "release", "listed", "fabric", "1.21.11") + ","
                        + v("9.0.0", "release", "listed", "neoforge", "1.21.11") + "," + v("8.0.0", "release", "listed", "fabric", "1.21.4"),
                "op Alice", "op Botty", "join Alice", "join Bob", "/tellarix spawn Botty", "tick", "/probe chat Botty",
                "leave Alice", "join Alice");
        assertTrue(out.indexOf(ASKED + "2 of 4 versions") < out.indexOf("> op Alice"), out);
        // A split length of 2 means one occurrence: logged once, and told to Alice once though she
        // joins twice.
        assertEquals(2, out.split("A new version of TellaRix is out: 1.2.0 \\(this server runs 1.0.0\\)").length, out);
        assertEquals(2, out.split("\\[to Alice] §8\\[§6TellaRix§8] §eThere's a new version of TellaRix: §f1.2.0 §7\\(you have 1.0.0\\)").length, out);
        assertTrue(out.contains("[to Alice] §9§nClick to open TellaRix on Modrinth {click: open "
                + "https://modrinth.com/mod/tellarix/versions?g=1.21.11&l=fabric;"), out);
        // Bob is not an operator and gets nothing, and the opped bot Botty receives no chat.
        assertFalse(out.contains("[to Bob] §8[§6TellaRix"), out);
        assertTrue(out.contains("probe: chat -> []"), out);
    }

    @Test
    void anAlphaOrAnUnlistedNewerVersionSaysNothing() throws IOException {
        // Both entries match loader and game, 2 of 2, yet neither the alpha nor the unlisted one
        // is announced.
        String out = run(v("1.3.0-alpha.1", "alpha", "listed", "fabric", "1.21.11") + "," + v("2.0.0", "release", "unlisted", "fabric", "1.21.11"),
                "op Alice", "join Alice");
        assertTrue(out.indexOf(ASKED + "2 of 2 versions") < out.indexOf("> op Alice"), out);
        assertFalse(out.contains("new version"), out);
    }

    @Test
    void versionsCompareByTheirNumbersAlone() {
        // base drops the +build part and any -pre-release part; null gives 0.
        assertEquals("0.1.5", UpdateNotice.base("0.1.5+mc1.21.8"));
        assertEquals("1.3.0", UpdateNotice.base("1.3.0-beta.2+mc1.21.8"));
        assertEquals("0", UpdateNotice.base(null));
        // Parts compare as numbers, a missing part counts as 0 and a part's value is its leading
        // digits: 1.10rc beats 1.9, and 1.x equals 1.
        assertTrue(UpdateNotice.compare("0.1.10", "0.1.9") > 0);
        assertEquals(0, UpdateNotice.compare("1.2", "1.2.0"));
        assertTrue(UpdateNotice.compare("1.10rc", "1.9") > 0);
        assertEquals(0, UpdateNotice.compare("1.x", "1"));
    }

    /** Runs the console against the stand-in version server holding these versions of the mod, once the check is done. */
    private String run(String versions, String... lines) throws IOException {
        Path file = Files.writeString(dir.resolve("versions.json"), "{\"tellarix\": [" + versions + "]}");
        String[] all = new String[lines.length + 1];
        all[0] = "sleep 2000";
        System.arraycopy(lines, 0, all, 1, lines.length);
        return Console.run(dir.resolve("run"), new String[] {"-Dstandin.versions=" + file, "-Dstandin.entrypoints=tellarix.Probe"}, all);
    }

    private static String v(String number, String type, String status, String loader, String mc) {
        // One version entry in the JSON shape the version list holds.
        return "{\"version_number\": \"" + number + "\", \"version_type\": \"" + type + "\", \"status\": \"" + status
                + "\", \"loaders\": [\"" + loader + "\"], \"game_versions\": [\"" + mc + "\"]}";
    }
}
