// Stand-in for Minecraft's WorldSavePath (not served here): a file or folder in the world's save folder.
package net.minecraft;

public final class class_5218 {
    /** The save folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");
    private final String field_24189;

    private class_5218(String relativePath) {
        this.field_24189 = relativePath;
    }

    public String method_27423() {
        return field_24189;
    }
}
