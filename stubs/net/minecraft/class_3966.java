// Stand-in for Minecraft's EntityHitResult (not served here): only its type; an attack carries none.
package net.minecraft;

public final class class_3966 {
    private class_3966() {
    }
}
