// Stand-in for Minecraft's CharInput (not served here): one typed character.
package net.minecraft;

public record class_11905(int codepoint) {
    public String method_74226() {
        return Character.toString(codepoint);
    }
}
