// Stand-in for Minecraft's Heightmap (not served here): the kind of column top asked for.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    public enum class_2903 { field_13197 }
}
