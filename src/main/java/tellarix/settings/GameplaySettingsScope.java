/*
 * Saves and restores the values SettingsCli exposes, as a Java properties file in the server's
 * directory. persist writes each entry's key with its current text; load feeds each stored pair
 * back through SettingsCli.apply, so the same checks as the command run, with no one to notify.
 * The instance is shared.
 */
package tellarix.settings;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/** The server-wide settings, kept in {@code tellarix-settings.properties} in the run directory. */
public final class GameplaySettingsScope {
    private static final GameplaySettingsScope GLOBAL = new GameplaySettingsScope();
    private static final String FILE = "tellarix-settings.properties";

    private GameplaySettingsScope() {
    }

    public static GameplaySettingsScope global() {
        return GLOBAL;
    }

    private static Path file(MinecraftServer server) {
        return server.method_3831().resolve(FILE);
    }

    /** Writes every setting of the scope to the config file. */
    public void persist(MinecraftServer server) {
        Properties p = new Properties();
        // Values are stored as entries shows them, e.g. attackrange as "3.0" and usebows as "on",
        // so apply can parse them back.
        for (SettingsCli.Entry e : SettingsCli.entries(this)) p.setProperty(e.key(), e.value());
        try (Writer w = Files.newBufferedWriter(file(server))) {
            p.store(w, "TellaRix settings");
        } catch (IOException e) {
            TellaRix.LOGGER.error("[TellaRix] could not save the settings", e);
        }
    }

    /** Reads the config file, if there is one; a bad line is logged and skipped. */
    public void load(MinecraftServer server) {
        Path f = file(server);
        // Without a file, every setting keeps its current value.
        if (!Files.exists(f)) return;
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(f)) {
            p.load(r);
        } catch (IOException e) {
            TellaRix.LOGGER.error("[TellaRix] could not read the settings", e);
            // A file that cannot be read applies nothing at all.
            return;
        }
        for (String key : p.stringPropertyNames()) {
            try {
                // A null source means no feedback is sent. A refused key or value throws and is
                // logged here, and the remaining keys are still applied; a refused Lag Minimizer
                // off is one such case.
                SettingsCli.apply(null, this, key, p.getProperty(key));
            } catch (IllegalArgumentException e) {
                TellaRix.LOGGER.warn("[TellaRix] {}: {}", FILE, e.getMessage());
            }
        }
    }
}
