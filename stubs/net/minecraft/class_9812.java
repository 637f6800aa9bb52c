// Stand-in for Minecraft's DisconnectionInfo (not served here): why a connection closed.
package net.minecraft;

public record class_9812(class_2561 comp_2889) {
}
