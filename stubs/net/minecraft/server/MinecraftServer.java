// Stand-in for Minecraft's dedicated server (not served here): levels, players, commands and the world's
// save folder, ticked only when the stand-in console says so.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3242;
import net.minecraft.class_3324;
import net.minecraft.class_5455;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_8915;

public class MinecraftServer {
    private final Path runDirectory;
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager = new class_2170();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3242 networkIo = new class_3242();
    private final class_5455 registryManager = new class_5455();
    private final class_8915 tickManager = new class_8915();
    private int ticks;
    /** Nanoseconds of each of the last 100 ticks, end-of-tick hooks left out. */
    private final long[] tickNanos = new long[100];
    /** The thread that builds and ticks the server: the console's. */
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(Path runDirectory) {
        this.runDirectory = runDirectory;
        runDirectory.resolve("world").toFile().mkdirs();
        for (class_5321<class_1937> key : java.util.List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
            worlds.put(key, new class_3218(this, key));
        }
    }

    public Path method_3831() { return runDirectory; }
    /** A path in the world's save folder, {@code world} in the run directory. */
    public Path method_27050(class_5218 path) { return runDirectory.resolve("world").resolve(path.method_27423()); }
    public class_3324 method_3760() { return playerManager; }
    public class_2170 method_3734() { return commandManager; }
    public int method_3780() { return ticks; }
    public String method_3827() { return "1.21.11"; }
    public boolean method_3816() { return true; } // a dedicated server
    public class_3242 method_3787() { return networkIo; }
    public class_5455 method_30611() { return registryManager; }
    public class_8915 method_54833() { return tickManager; }
    public long method_54834() { return java.util.Arrays.stream(tickNanos).sum() / tickNanos.length; }
    public boolean method_18854() { return Thread.currentThread() == thread; }
    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); }
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }

    /** The console's command source: operator level 4. */
    public class_2168 method_3739() {
        return new class_2168(this, null, 4);
    }

    /** Runs {@code task} now on the server thread, else at the start of the next tick. */
    public void execute(Runnable task) {
        if (method_18854()) task.run();
        else tasks.add(task);
    }

    /** One server tick: queued tasks, start hooks, every level, end hooks; its time is measured without the end hooks. */
    public void tick() {
        long start = System.nanoTime();
        ticks++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (class_3218 w : worlds.values()) w.tick();
        tickNanos[ticks % tickNanos.length] = System.nanoTime() - start;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
