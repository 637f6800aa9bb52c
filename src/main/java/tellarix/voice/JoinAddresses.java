package tellarix.voice;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/** The address a player joined from, as text. */
public final class JoinAddresses {
    private JoinAddresses() {
    }

    /** The host of {@code address} (no port), or null when there is none. */
    public static String of(SocketAddress address) {
        if (address == null) return null;
        return address instanceof InetSocketAddress inet ? inet.getHostString() : address.toString();
    }
}
