// Stand-in for Minecraft's PlainMessageDialogBody (not served here): a text in a dialog's body.
package net.minecraft;

public record class_11435(class_2561 contents, int width) implements class_11432 {
    @Override
    public String toString() {
        return contents.getString();
    }
}
