// Stand-in for Minecraft's TickManager (not served here): the tick rate, 20 ticks a second, never frozen.
package net.minecraft;

public class class_8921 {
    public boolean method_54751() {
        return true;
    }

    public long method_54750() {
        return 50_000_000L;
    }
}
