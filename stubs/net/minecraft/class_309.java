// Stand-in for Minecraft's Keyboard (not served here): only the clipboard, which the console prints when set.
package net.minecraft;

public class class_309 {
    public void method_1455(String text) {
        System.out.println("[client] clipboard: " + text);
    }
}
