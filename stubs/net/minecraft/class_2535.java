// Stand-in for Minecraft's ClientConnection (not served here): a real player's connection has no
// Netty channel here and its packets are printed; a bot's gets a channel with no client behind it.
package net.minecraft;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import io.netty.channel.Channel;

public class class_2535 {
    private Channel field_11651;
    private final SocketAddress address;

    public class_2535(SocketAddress address) {
        this.address = address;
    }

    public class_2535() {
        this(new InetSocketAddress("localhost", 25565));
    }

    public SocketAddress method_10755() {
        return field_11651 != null ? field_11651.remoteAddress() : address;
    }

    /** Sends a packet: written to the channel when there is one, else printed for the named client. */
    public void method_10743(class_2596<?> packet, String client) {
        if (field_11651 != null) field_11651.writeAndFlush(packet);
        else System.out.println("[to " + client + "] " + packet);
    }
}
