/*
 * Runs a server in a separate JVM, feeds it console lines and returns everything it printed;
 * inOrder checks that expected pieces appear in sequence. Each run ends with stop so the server
 * exits by itself, and two runs on the same directory see the same files, which tests use to check
 * what survives a restart.
 */
package tellarix;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/** Runs the stand-in server console (the README's start) in its own JVM and returns what it printed. */
public final class Console {
    private Console() {}

    /** Asserts that {@code parts} stand in {@code out} in this order. */
    public static void inOrder(String out, String... parts) {
        // Each search starts where the previous part was found, not after it, so a part equal to
        // the one before matches the same place again.
        int at = 0;
        for (String p : parts) {
            at = out.indexOf(p, at);
            org.junit.jupiter.api.Assertions.assertTrue(at >= 0, p + " missing in order:\n" + out);
        }
    }

    public static String run(Path dir, String... lines) {
        return run(dir, new String[0], lines);
    }

    public static String run(Path dir, String[] jvmArgs, String... lines) {
        try {
            String cp = "target/classes" + java.io.File.pathSeparator + "target/test-classes" + java.io.File.pathSeparator
                    + Files.readString(Path.of("target/classpath.txt")).strip();
            java.util.List<String> cmd = new java.util.ArrayList<>(java.util.List.of(
                    Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp));
            cmd.addAll(java.util.List.of(jvmArgs));
            cmd.addAll(java.util.List.of("standin.launch.Launcher", "--dir", dir.toString()));
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            p.getOutputStream().write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
            p.getOutputStream().close();
            // All output is read before waiting, so the pipe keeps draining; the 60-second wait
            // only starts once the process has closed its output.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
