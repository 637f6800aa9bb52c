// Stand-in for Minecraft's ServerNetworkIo (not served here): the server's bound listener channels.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import io.netty.channel.ChannelFuture;

public class class_3242 {
    private final List<ChannelFuture> field_14106 = new ArrayList<>();
}
