package tellarix.fakeplayer.bot.connection;

import io.netty.channel.Channel;

/** Added to {@code class_2535} by a mixin: lets a bot's connection take a channel with no client behind it. */
public interface ClientConnectionInterface {
    void setChannel(Channel channel);
}
