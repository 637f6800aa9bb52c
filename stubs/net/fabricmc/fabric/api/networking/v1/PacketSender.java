// Stand-in for Fabric API's packet sender (not served here): handed to join listeners; the mod calls none
// of its members.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
