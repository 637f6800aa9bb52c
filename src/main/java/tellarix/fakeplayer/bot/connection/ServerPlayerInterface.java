package tellarix.fakeplayer.bot.connection;

import tellarix.fakeplayer.bot.BotPlayerActionPack;

/** Added to {@code class_3222} by a mixin: the actions a player (a bot) is told to do. */
public interface ServerPlayerInterface {
    BotPlayerActionPack getActionPack();
}
