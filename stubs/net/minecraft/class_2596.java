// Stand-in for Minecraft's Packet (not served here): what a connection sends; toString is what the
// stand-in console prints for a real player.
package net.minecraft;

public interface class_2596<T> {
}
